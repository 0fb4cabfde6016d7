/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge (the engine and its script side are
 * not here): each script string handed to the game is recorded and printed, so that a run can read
 * what the app told the game.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /** The script strings received, oldest first. */
    public static final List<String> received = new ArrayList<String>();

    /**
     * In Cocos2d-x this is a native call that runs the string in the JavaScript engine, but this
     * stub runs nothing and always returns 0.
     */
    public static int evalString(String value) {
        synchronized (received) {
            received.add(value);
        }
        System.out.println("[script] " + value);
        return 0;
    }
}
