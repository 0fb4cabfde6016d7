/*
 * Stand-in for the ad SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk; an ad service, not
 * rebuilt here): showing it runs the listener's callbacks as a watched ad does (show, complete,
 * reward verified with the slot's reward, close), or, after a test sets unverified, with the reward
 * found not valid. It offers no app to download.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    /** Set by a test: the next show reports its reward as not valid. */
    public static boolean unverified;

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Runs every callback at once with no video shown; the SDK plays the ad and calls back as the
     * user watches.
     */
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(!unverified, adSlot.rewardAmount, adSlot.rewardName);
        unverified = false;
        listener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
