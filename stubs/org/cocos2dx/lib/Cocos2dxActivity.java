/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): a plain
 * Activity that runs the tasks queued for the game's GL thread on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    /**
     * Cocos2d-x queues this runnable on its GLSurfaceView's render thread, but this stub posts it
     * to the main looper instead.
     */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
