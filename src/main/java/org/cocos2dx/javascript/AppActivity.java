/*
 * Main game activity. onCreate configures Umeng analytics, runs the inherited UmengSDK setup,
 * publishes itself in the static instance field and then initialises the payment, login and
 * rewarded-video wrappers. onDestroy lets the login wrapper tear down before the activity itself
 * is destroyed.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.javascript.TTAd.RewardVideoActivity;
import org.cocos2dx.javascript.sdkclass.IAapppaySDK;
import org.cocos2dx.javascript.sdkclass.LoginSDK;
import org.cocos2dx.javascript.sdkclass.SDKConfig;

/**
 * The game's main activity. It sets the instance the SDK wrappers reach the activity through, then
 * starts the wrappers.
 */
public class AppActivity extends UmengSDK {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Umeng is set up for a game before UmengSDK.onCreate calls UMGameAgent.init; the app key is the
        // manifest's UMENG_APPKEY.
        UMConfigure.init(this, null, SDKConfig.CHANNEL_NAME, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
        super.onCreate(savedInstanceState);
        // Assigned before the three init calls below, so anything they reach through
        // AppActivity.instance already sees this activity.
        instance = this;
        IAapppaySDK.getInstance().init(this);
        LoginSDK.getInstance().InitLogin();
        RewardVideoActivity.Instance().Init(this);
    }

    @Override
    protected void onDestroy() {
        LoginSDK.getInstance().LoginOnDestroy();
        super.onDestroy();
    }
}
