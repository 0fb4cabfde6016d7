/*
 * Holds a shared pay-data string and forwards game progress values from Java to the JavaScript
 * side. Each progress method puts its arguments in single quotes inside a cc.SDKCall expression
 * and queues it on the GL thread through AppActivity.instance, so that activity must exist before
 * any of them is called. The pay-data string is static, so PayData and Paydata share it across
 * every DataAnchor instance; IAapppaySDK reads it right after it queues buyShop.
 */
package org.cocos2dx.javascript.sdkclass;

import android.os.Build;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAnchor {
    private static DataAnchor instance = null;
    /**
     * Set only by the static PayData and read by Paydata; null until PayData is first called.
     */
    static String paydata;

    public DataAnchor() {
    }

    public String Paydata() {
        System.out.println("支付的数值：" + paydata);
        return paydata;
    }

    public static void PayData(String data) {
        paydata = data;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the public
     * constructor still allows other instances, and they all share paydata.
     */
    public static DataAnchor getInstance() {
        if (instance == null) {
            instance = new DataAnchor();
        }
        return instance;
    }


    public void NoviceGuide(final String name) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.NoviceGuide('" + name + "')");
            }
        });
    }

    private String level = null;

    public void RoleLevel(final String name) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.RoleLevel('" + name + "')");
            }
        });

    }

    /**
     * Calls the JS function TowerLevel, which is capitalised differently from this method's name.
     */
    public void Towerlevel(final String name) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.TowerLevel('" + name + "')");
            }
        });
    }

    public void checkpointLevel(final String name) {
        System.out.println("JAVA 调用到JS ：关卡等级");
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.checkPointLevel('" + name + "')");
            }
        });
    }

    /**
     * The int level is quoted too, so name "d1" and level 5 produce
     * cc.SDKCall.DragonPointLevel('d1','5').
     */
    public void DragonCheckLevel(final String name, final int level) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.SDKCall.DragonPointLevel('" + name + "','" + level + "')");
            }
        });
    }


    public JSONObject userModel () {
        // With MODEL "X1" this builds {'Model':"X1"}. org.json accepts the single-quoted key.
        // Returns null if parsing fails.
        String userdata = "{" + "'Model':"+JSONObject.quote(android.os.Build.MODEL)+"}";
        JSONObject json = null;
        try {
            json = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
