/*
 * Links a Cocos2d-x JavaScript game to a rewarded-video ad SDK through static entry points on one
 * shared instance. The expected order is: Instance() and Init() to store the host activity, then
 * InitRewardVideoAd to configure TTAdManagerHolder and create the ad loader, then
 * ClickLoadRewardVideoAd to request an ad, then ClickShowRewardVideoAd to play it. Every SDK
 * callback is sent back to JavaScript as a named event through OnRewardVideoAdLoadEvent.
 */
package org.cocos2dx.javascript.TTAd;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoActivity extends SDKClass
{
    private static final String TAG = "TTSDK";

    // Activity
    static AppActivity AppActivity;

    // 穿山甲广告组件
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad until it is shown; it is cleared on show, so each loaded ad plays at
     * most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Makes the download-in-progress message log once per download; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * The static entry points dereference this, so Instance() must run before any of them.
     */
    private static RewardVideoActivity instance;

    // 点击加载视频
    public static void ClickLoadRewardVideoAd(String message)
    {
        // message is JSON: for example,
        // {"SlotID":"x","IsHORIZONTAL":true,"RewardName":"coin","RewardNum":10} requests a
        // landscape ad (orientation 2) that grants 10 coin.
        Log.d(TAG, "onClickLoadRewardVideoAd message:" + message);
        JSONObject Json;
        int RewardNum;
        String SlotID;
        String RewardName;
        boolean IsHORIZONTAL;
        try {
            Json = new JSONObject(message);
            SlotID = Json.getString("SlotID");
            // IsHORIZONTAL must be a JSON boolean and RewardNum a JSON integer; a value such as
            // 10.0 comes back as a Double and the cast throws ClassCastException.
            IsHORIZONTAL = (boolean) Json.get("IsHORIZONTAL");
            RewardName = Json.getString("RewardName");
            RewardNum = (int) Json.get("RewardNum");

            if (IsHORIZONTAL)
            {
                // 横屏
                instance.loadAd(SlotID, 2, RewardName, RewardNum);
            }
            else
            {
                // 竖屏
                instance.loadAd(SlotID, 1, RewardName, RewardNum);
            }

        } catch (JSONException e) {
            // When the JSON is malformed or a key is missing, the error is only logged: no ad is
            // requested and no event reaches JavaScript.
            e.printStackTrace();
            return;
        }
    }

    public static void ClickShowRewardVideoAd(String message)
    {
        Log.d(TAG, "onClickShowRewardVideoAd");
        // message is ignored; the ad can play only after onRewardVideoAdLoad has stored it.
        if (instance.mttRewardVideoAd != null)
        {
            final TTRewardVideoAd ad = instance.mttRewardVideoAd;
            // The field is cleared before the ad is shown, so a second call without a new load
            // reports onVideoError instead of replaying the ad.
            instance.mttRewardVideoAd = null;
            // The ad is shown on the UI thread from the final local copy, because the field is
            // already null by then.
            AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showRewardVideoAd(AppActivity);
                }
            });
        }
        else
        {
            Log.e(TAG, "请先加载广告");
            OnRewardVideoAdLoadEvent("onVideoError", null);
        }
    }

    public static void InitRewardVideoAd(String message)
    {
        // Expects JSON with AppID, AppName and UID; the holder fields are set before init(), and
        // UID is later put into every AdSlot.
        Log.d(TAG, "InitRewardVideoAd message:" + message);

        JSONObject Json;
        try {
            Json = new JSONObject(message);
            TTAdManagerHolder.AppID = Json.getString("AppID");
            TTAdManagerHolder.AppName = Json.getString("AppName");
            TTAdManagerHolder.UID = Json.getString("UID");
            TTAdManagerHolder.init(AppActivity);

            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdManagerHolder.get().requestPermissionIfNecessary(AppActivity);

            // loadAd dereferences this loader, so this call must finish before any ad is loaded.
            instance.mTTAdNative = ttAdManager.createAdNative(AppActivity);

        } catch (JSONException e) {
            // On bad JSON the loader stays unset and nothing is reported to JavaScript.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static RewardVideoActivity Instance() {
        if(instance == null)
            instance = new RewardVideoActivity();
        return instance;
    }

    /**
     * Calls the JavaScript handler on the GL thread: for example, event onAdShow with a null param
     * evaluates cc.TTAdManager.OnRewardVideoAdLoadEvent('onAdShow','null'), because string
     * concatenation turns null into the text null.
     */
    public static void OnRewardVideoAdLoadEvent(final String event, final String param)
    {
        AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.TTAdManager.OnRewardVideoAdLoadEvent('" + event + "','" + param + "')");
            }
        });
    }

    private void loadAd(String codeId, int orientation ,String RewardName ,int RewardNum)
    {
        // The request uses a fixed accepted image size of 1080x1920, the UID set at init, and
        // orientation 1 for portrait or 2 for landscape, as chosen by ClickLoadRewardVideoAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(RewardName) //奖励的名称
                .setRewardAmount(RewardNum)   //奖励的数量
                .setUserID(TTAdManagerHolder.UID)//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //请求广告，对请求回调的广告作一些处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                // A failed load sends the same onVideoError event as a failed playback, so
                // JavaScript can't tell the two apart.
                OnRewardVideoAdLoadEvent("onVideoError", null);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached");
                // JavaScript hears onAdLoadedSucceed only after caching, even though the ad
                // becomes showable earlier, in onRewardVideoAdLoad.
                OnRewardVideoAdLoadEvent("onAdLoadedSucceed", null);
            }

            //视频广告素材加载到。如title,视频url等，不能保证此时视频已缓存到本地
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Storing the ad here is what lets ClickShowRewardVideoAd play it; a later load
                // replaces any ad that was not yet shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "rewardVideoAd show");
                        OnRewardVideoAdLoadEvent("onAdShow", null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "rewardVideoAd bar click");
                        OnRewardVideoAdLoadEvent("onAdVideoBarClick", null);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "rewardVideoAd close");
                        OnRewardVideoAdLoadEvent("onAdClose", null);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "rewardVideoAd complete");
                        OnRewardVideoAdLoadEvent("onVideoComplete", null);
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "rewardVideoAd error");
                        OnRewardVideoAdLoadEvent("onVideoError", null);
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // The reward event is sent only when verification passes, and the amount
                        // and name are logged but not passed to JavaScript.
                        if (rewardVerify)
                            OnRewardVideoAdLoadEvent("onRewardVerify", null);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "rewardVideoAd has onSkippedVideo");
                        OnRewardVideoAdLoadEvent("onSkippedVideo", null);
                    }
                });
                // Download progress is only logged; none of these callbacks reach JavaScript.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;

                            Log.d(TAG, "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        Log.d(TAG, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        Log.d(TAG, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        Log.d(TAG, "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                        Log.d(TAG, "安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }

    /**
     * Stores the host activity in the static field used to post work to the UI and GL threads and
     * to initialize the SDK; it must run before InitRewardVideoAd.
     */
    public void Init(AppActivity MainActivity)
    {
        AppActivity = MainActivity;
        Log.d(TAG, "java RewardVideoActivity Init");
    }
}
