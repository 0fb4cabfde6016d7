/*
 * Holds one static TTAdManager along with static AppID, AppName and UID strings; init creates the
 * manager, and get returns null until init has run.
 */
package org.cocos2dx.javascript.TTAd;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

// 穿山甲广告管理
public class TTAdManagerHolder
{
    public static String AppID;
    public static String AppName;
    public static String UID;

    private static TTAdManager ttAdManager;

    public static void init(Context context)
    {
        ttAdManager = new TTAdManager();
    }

    public static TTAdManager get()
    {
        return ttAdManager;
    }
}
