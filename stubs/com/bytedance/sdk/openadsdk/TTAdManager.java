/*
 * Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk; an ad service, not rebuilt
 * here): hands out the ad loader. There is no device permission to ask for.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * Empty here; the SDK asks the user for permissions when needed.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
