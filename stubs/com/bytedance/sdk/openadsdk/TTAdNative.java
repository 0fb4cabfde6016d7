/*
 * Stand-in for the ad SDK's TTAdNative (com.bytedance.sdk.openadsdk; an ad service, not rebuilt
 * here): a load answers with an ad built from the slot it was given, loaded and cached at once,
 * unless a test has set loadError, which fails the next load.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** Set by a test: the next load fails with this message. */
    public static String loadError;

    /**
     * Answers at once; the SDK loads the ad over the network and calls back later.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        String error = loadError;
        loadError = null;
        if (error != null) {
            listener.onError(-1, error);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
