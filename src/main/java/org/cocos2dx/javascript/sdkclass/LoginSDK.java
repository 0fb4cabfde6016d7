/*
 * Wraps the FenteNix OpenIdManager login: InitLogin obtains and initialises the manager, and login
 * and ExitLogin then run it on the UI thread with one shared loginResultCallback. A successful
 * result is sent to JavaScript on the GL thread, logged to Cocos analytics and kept as UID, which
 * IAapppaySDK reads through LoginID for its payment reports.
 */
package org.cocos2dx.javascript.sdkclass;

import android.widget.Toast;

import com.cocos.analytics.CAAccount;
import com.fentenix.openid.channel.OpenIdManager;
import com.fentenix.openid.channel.LoginCallback;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LoginSDK extends SDKClass {
    /**
     * Null until InitLogin runs, so login and ExitLogin need InitLogin first.
     */
    private OpenIdManager mIpayOpenidApi;
    private static LoginSDK instance = null;
    private String UID;

    public static LoginSDK getInstance() {
        if (instance == null) {
            instance = new LoginSDK();
        }
        return instance;
    }

    public OpenIdManager GetIpayOpenid() {
        return mIpayOpenidApi;
    }

    public void InitLogin() {
        mIpayOpenidApi = null;
        mIpayOpenidApi = OpenIdManager.getInstance();
        mIpayOpenidApi.init(AppActivity.instance, 4, PayConfig.appid);
    }

    public void login() {
        System.out.println("登录中，" + mIpayOpenidApi);
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIpayOpenidApi.login(AppActivity.instance, false, loginResultCallback);
            }
        });
        // loginStart is recorded on the caller's thread, right after the UI-thread login is
        // queued.
        CAAccount.loginStart("爱贝");
    }

    public String LoginID() {
        return UID;
    }

    public void ExitLogin() {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIpayOpenidApi.logout(loginResultCallback);
            }
        });
    }

    LoginCallback loginResultCallback = new LoginCallback() {
        @Override
        public void onResult(int resultCode, String resultMsg) {
            // Codes other than 0, 1 and 2 fall through with no action.
            switch (resultCode) {
                case 0:
                    AppActivity.instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("返回结果到JS");
                            System.out.println("信息返回：" + resultMsg);
                            Cocos2dxJavascriptJavaBridge.evalString("cc.log(\"Java to JS\")");
                            // For resultMsg abc and channel 3 this evaluates
                            // cc.SDKCall.loginCall('abc','null',3); the Java null becomes the
                            // quoted text null.
                            Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.loginCall('" + resultMsg + "','" + null + "',"+ SDKConfig.CHANNEL_ID+")");
                        }
                    });
                    System.out.println("登录信息:" + resultMsg);

                    CAAccount.loginSuccess(resultMsg, 0, 0, "爱贝");
                    // UID is set after the JS call is queued, so it may be set before that call
                    // runs.
                    UID = resultMsg;
                    //登录成功
                    Toast.makeText(AppActivity.instance, "登录成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    //登录失败
                    CAAccount.loginFailed(resultMsg);
                    break;
                case 2:
                    //退出登录
                    CAAccount.logout();
                    System.out.println("登录信息:" + resultMsg);
                    Toast.makeText(AppActivity.instance, "用户退出", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Does nothing if InitLogin never ran.
     */
    public void LoginOnDestroy() {
        if (null != mIpayOpenidApi)
            mIpayOpenidApi.destroy();
    }

}
