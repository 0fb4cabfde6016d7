/*
 * Holds the app id, sub-channel id and keys used by the payment code, and the selected channel,
 * TapTap, whose name and id 3 come from its SDKChannel entry.
 */
package org.cocos2dx.javascript.sdkclass;

public class SDKConfig {
    public static final String appid = "YOUR_APP_ID"; //需要替换成自己的
    public static final int SUB_CHANNEL_ID = 1; //渠道号

    public static final String privateKey = "YOUR_PRIVATE_KEY";
    //爱贝防伪校验RSA公钥
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkHlyYboAOw0aWxIUI6R8/Yeu8es6yWzSvN3t21w4b0IE+0fimakrYJL2v54eKyS8k23fLcTvP4y1HPweELFEdUkY8dbleSd0yZn0I6/G8C+oi6GYrAW2WWAFeeKBpLXaZBb2ozWc0J6M9UnSk7KO7xZ9t8Dn5bVYFFSmxxpbKUwIDAQAB";

    /**
     * Changing this one constant also changes CHANNEL_NAME and CHANNEL_ID, which LoginSDK sends to
     * JavaScript.
     */
    public static final SDKChannel CHANNEL = SDKChannel.TapTap;
    public static final String CHANNEL_NAME = SDKConfig.CHANNEL.getChannelName();
    public static final int CHANNEL_ID = SDKConfig.CHANNEL.getChannelID();

}
