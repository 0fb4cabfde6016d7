package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.javascript.TTAd.RewardVideoActivity;
import org.cocos2dx.javascript.sdkclass.IAapppaySDK;
import org.cocos2dx.javascript.sdkclass.LoginSDK;

/**
 * The game's main activity. It sets the instance the SDK wrappers reach the activity through, then
 * starts the wrappers.
 */
public class AppActivity extends UmengSDK {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
