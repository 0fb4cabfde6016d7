package org.cocos2dx.javascript.sdkclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cocos.analytics.CAPayment;
import com.fentenix.DeviceInfo;
import com.fentenix.sdk.main.FenteNix;

import example.paygate.PayGateServer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The payment SDK as the game calls it through AppActivity and IAapppaySDK. */
@RunWith(RobolectricTestRunner.class)
public class IAapppaySDKTest {

    @Test
    public void appActivityInitsThePaymentSdkOnceAndABadScreenTypeIsRefused() {
        ReflectionHelpers.setField(DeviceInfo.getInstance(), "context", null);
        FenteNix.init(Robolectric.buildActivity(Activity.class).setup().get(), 5, "A1");
        assertEquals("param screenType is 0 、 1 、6", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceInfo.getInstance().isInitialized());

        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        FenteNix.init(game, 0, "A2");
        assertEquals(SDKConfig.appid, DeviceInfo.getInstance().appId);
        SharedPreferences config = game.getSharedPreferences("fentenix_config", 0);
        assertEquals(1, config.getInt("mark_landscape", -1));
        assertEquals("999", config.getString("acid", null));
    }

    @Test
    public void payWithThePlaceholderKeyIsAnEmptyOrderThatEndsInCode3() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        IAapppaySDK.getInstance().pay("U1", "", "Gold", 3, 6f, "order-7", 1, 1, 1);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        List<String> outcomes = new ArrayList<String>();
        FenteNix.startPay(game, "", (code, sign, text) -> outcomes.add(code + " " + text));
        assertEquals("[3 startPay: Parameters cannot be empty]", outcomes.toString());
    }

    @Test
    public void confirmPayReachesThePaymentServerAndTheScriptAndEndsInTheGlueToast() throws Exception {
        PayGateServer.start();
        try {
            ReflectionHelpers.setStaticField(FenteNix.class, "lastSubmitTime", 0L);
            Robolectric.buildActivity(AppActivity.class).setup();
            CAPayment.calls.clear();
            Cocos2dxJavascriptJavaBridge.received.clear();
            IAapppaySDK.getInstance().confirmPay("T9", 6f, 3, 7);
            long end = System.currentTimeMillis() + 20000;
            while (!"支付取消".equals(ShadowToast.getTextOfLatestToast())) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("cc.SDKCall.buyShop(3,6.0)", Cocos2dxJavascriptJavaBridge.received.get(0));
            assertTrue(CAPayment.calls.toString(), CAPayment.calls.get(1).startsWith("payCanceled[6.0, "));
        } finally {
            PayGateServer.stop();
        }
    }
}
