/*
 * Checks the payment SDK as the game reaches it. FenteNix.init validates the screen type, and
 * IAapppaySDK.pay and confirmPay turn game purchases into orders for the cashier. StartPayTest's
 * await pumps the main looper while server replies arrive. Results are read from toasts, the
 * captured script strings, CAPayment's recorded calls and the MainDemoActivity log.
 */
package org.cocos2dx.javascript.sdkclass;

import static com.fentenix.sdk.main.StartPayTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cocos.analytics.CAPayment;
import com.fentenix.DeviceInfo;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.PayHubActivity;

import example.paygate.PayGateServer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The payment SDK as the game calls it through AppActivity and IAapppaySDK. */
@RunWith(RobolectricTestRunner.class)
public class IAapppaySDKTest {

    @Test
    public void appActivityInitsThePaymentSdkOnceAndABadScreenTypeIsRefused() {
        // The DeviceInfo singleton's context is cleared so init does not start from an earlier
        // test's context.
        ReflectionHelpers.setField(DeviceInfo.getInstance(), "context", null);
        // Screen type 5 is not one of 0, 1 or 6, so init toasts the allowed values and leaves
        // DeviceInfo uninitialised.
        FenteNix.init(Robolectric.buildActivity(Activity.class).setup().get(), 5, "A1");
        assertEquals("param screenType is 0 、 1 、6", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceInfo.getInstance().isInitialized());

        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The appId passed here, A2, is not the one DeviceInfo reports afterwards; it reports
        // SDKConfig.appid.
        FenteNix.init(game, 0, "A2");
        assertEquals(SDKConfig.appid, DeviceInfo.getInstance().appId);
        // The fentenix_config preferences hold mark_landscape 1 and acid "999" after AppActivity
        // has started.
        SharedPreferences config = game.getSharedPreferences("fentenix_config", 0);
        assertEquals(1, config.getInt("mark_landscape", -1));
        assertEquals("999", config.getString("acid", null));
    }

    @Test
    public void payWithThePlaceholderKeyIsAnEmptyOrderThatEndsInCode3() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // pay ends in the cancel toast without opening a cashier.
        IAapppaySDK.getInstance().pay("U1", "", "Gold", 3, 6f, "order-7", 1, 1, 1);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        List<String> outcomes = new ArrayList<String>();
        // An empty order is refused at once with code 3 and the parameters message, before any
        // cashier starts.
        FenteNix.startPay(game, "", (code, sign, text) -> outcomes.add(code + " " + text));
        assertEquals("[3 startPay: Parameters cannot be empty]", outcomes.toString());
    }

    @Test
    public void confirmPayOfAPlacedTransactionOpensTheCashierAndAnUnknownOneEndsInTheGlueToast() throws Exception {
        PayGateServer.start();
        try {
            // lastSubmitTime is cleared before each confirmPay in this test.
            ReflectionHelpers.setStaticField(FenteNix.class, "lastSubmitTime", 0L);
            AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
            Cocos2dxJavascriptJavaBridge.received.clear();
            // The server knows TX-A-1001 as Gold at 12.5, so the cashier opened by confirmPay
            // shows that name and 12.50.
            PayGateServer.addTransaction("TX-A-1001", "Gold", 12.5);
            IAapppaySDK.getInstance().confirmPay("TX-A-1001", 12.5f, 101, 7);
            Intent[] started = new Intent[1];
            await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
            // confirmPay also sends the script buyShop with the item id 101 and the amount 12.5.
            assertEquals("cc.SDKCall.buyShop(101,12.5)", Cocos2dxJavascriptJavaBridge.received.get(0));
            Activity cashier = Robolectric.buildActivity(PayHubActivity.class, started[0]).setup().get();
            assertEquals("Gold", ((TextView) cashier.findViewById(R.id.tv_pay_hub_goods_name)).getText().toString());
            assertEquals("价格：12.50元", ((TextView) cashier.findViewById(R.id.tv_pay_hub_price)).getText().toString());

            ReflectionHelpers.setStaticField(FenteNix.class, "lastSubmitTime", 0L);
            CAPayment.calls.clear();
            // An unknown transaction opens no cashier. It ends in the cancel toast, CAPayment's
            // second recorded call is payCanceled with 6.0, and the last MainDemoActivity log line
            // has requestCode 1002 and an empty sign.
            IAapppaySDK.getInstance().confirmPay("TX-UNKNOWN", 6f, 3, 7);
            await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(CAPayment.calls.toString(), CAPayment.calls.get(1).startsWith("payCanceled[6.0, "));
            List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("MainDemoActivity");
            assertEquals("requestCode:1002,signvalue:,resultInfo:交易不存在", results.get(results.size() - 1).msg);
        } finally {
            PayGateServer.stop();
        }
    }
}
