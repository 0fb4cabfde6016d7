/*
 * Holds the app id, channel id and RSA key constants; LoginSDK initialises with this appid, and
 * the payment callback verifies signatures with this publicKey.
 */
package org.cocos2dx.javascript.sdkclass;

public class PayConfig {
    public static final int PID = 1;
    public static final String appid = "YOUR_APP_ID"; //需要替换成自己的
    public static final int CHANNEL_ID = 1; //渠道号

    public static final String privateKey = "YOUR_PRIVATE_KEY";
    //爱贝防伪校验RSA公钥
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkHlyYboAOw0aWxIUI6R8/Yeu8es6yWzSvN3t21w4b0IE+0fimakrYJL2v54eKyS8k23fLcTvP4y1HPweELFEdUkY8dbleSd0yZn0I6/G8C+oi6GYrAW2WWAFeeKBpLXaZBb2ozWc0J6M9UnSk7KO7xZ9t8Dn5bVYFFSmxxpbKUwIDAQAB";
}
