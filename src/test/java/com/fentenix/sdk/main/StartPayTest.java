/*
 * Drives the payment SDK end to end under Robolectric against PayGateServer running on this
 * machine. Before each test the server is restarted, statistics are emptied, the payment
 * singletons are reset and a game order is signed with a fresh RSA key. Tests either call startPay
 * and inspect PayManager directly, or go through FenteNix.startPay, build the started
 * PayHubActivity with next, tap pay types by label and, for web pay, hand the WebView client the
 * final URL. Every callback appends one string to outcomes, and await pumps the main looper until
 * a condition holds, because server replies arrive on other threads.
 */
package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.base.BaseResponse;
import com.fentenix.common.AccountFlow;
import com.fentenix.common.Base64Util;
import com.fentenix.model.PayItem;
import com.fentenix.pay.callback.RequestListener;
import com.fentenix.pay.channel.alipay.AliPayHandler;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.pay.state.PayManager;
import com.fentenix.payment.data.PaymentChannels;
import com.fentenix.query.PayResultQuery;
import com.fentenix.query.RechargeResultQuery;
import com.fentenix.response.OrderResponse;
import com.fentenix.response.PayResponse;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.ui.activity.PayHubActivity;

import example.paygate.PayGateServer;
import example.payment.StatsCollector;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.sdkclass.PayConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** startPay, the cashier, paying by type and the pay-result query, against the payment server stand-in over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class StartPayTest {
    /**
     * Each callback adds one string here, so tests wait on its size to know how many results have
     * arrived. Assertions check both the text and the count, for example that closing the cashier
     * twice still yields one entry.
     */
    private final List<String> outcomes = new ArrayList<String>();
    private Activity activity;
    private String cpOrder;

    @Before
    public void start() throws Exception {
        PayGateServer.start();
        StatsCollector.received.clear();
        PayManager.getInstance().reset();
        // FenteNix keeps lastSubmitTime in a static field. Clearing it to zero keeps one test's
        // submit from carrying into the next one in the same JVM.
        ReflectionHelpers.setStaticField(FenteNix.class, "lastSubmitTime", 0L);
        // Nulling the PaymentChannels instance forces it to be built again, rather than reused
        // with an earlier test's channels.
        ReflectionHelpers.setStaticField(PaymentChannels.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The private half of this key signs the game order in buildTransData. Its public half is
        // never used by these tests.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PayOrder order = new PayOrder();
        order.setAppId("A1");
        order.setWaresId(3);
        order.setCpOrderId("order-7");
        order.setAppUserId("U1");
        order.setWaresName("Gold");
        order.setPrice(6.0);
        // cpOrder is the signed transaction data for app A1, wares 3 and price 6.0. PayManager
        // later reports that price as 600, and the cashier shows it as 6.00.
        cpOrder = order.buildTransData(Base64Util.encode(generator.generateKeyPair().getPrivate().getEncoded()));
    }

    @After
    public void stop() {
        // AliPayHandler.paid is static and one test sets it to true, so it is cleared after every
        // test.
        AliPayHandler.paid = false;
        PayGateServer.stop();
    }

    /**
     * Polls done every 20 ms for up to 20 seconds. Each round idles the main looper so callbacks
     * posted from network threads can run, and the assertion fails the test with "timed out" once
     * the deadline passes.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void startPay(String order) {
        // Results of the low-level startPay are stored as "code trace". A refused order, for
        // example, gives "1001" followed by its message.
        PaymentManager.getInstance().startPay(activity, order, (code, msg, trace) -> outcomes.add(code + " " + trace));
    }

    /** The game's call: results as "code sign text". */
    private PayHubActivity cashier() throws InterruptedException {
        FenteNix.startPay(activity, cpOrder, (code, sign, text) -> outcomes.add(code + " " + sign + " " + text));
        // next waits for the intent that starts the cashier and builds the activity from it, so
        // the caller receives a running PayHubActivity.
        return next(PayHubActivity.class);
    }

    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue. The one-element
        // array lets the lambda keep the intent on the call that finds it.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Robolectric records the start intent but does not launch the activity. Building the
        // activity with that same intent gives it the extras the caller set.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static void tap(PayHubActivity cashier, String name) {
        tap((ListView) cashier.findViewById(R.id.lv_pay_hub_pay_types), name);
    }

    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows match by substring of their toString, and every matching row is clicked, so a
            // label that appears in two rows triggers both.
            if (list.getAdapter().getItem(i).toString().contains(name)) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** The web page goes where the pay page would send it; under Robolectric the WebView loads nothing. */
    private static void pageEnds(WebActivity web, String url) {
        // The first child of the WebActivity's content view is taken to be its WebView.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Checks that the page was asked to load the pay URL with a TT parameter before the
        // redirect is simulated.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://api.paygate.example/web/pay?TT="));
        // Calling shouldOverrideUrlLoading with the end URL runs the same handling the activity
        // would apply if a real page redirected there.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text still showing from an
        // earlier step would end the wait at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean reported(String kind, String text) {
        for (JSONObject report : StatsCollector.received) {
            // A report matches when its Kind is equal to kind and the text appears anywhere in its
            // JSON.
            if (report.optString("Kind").equals(kind) && report.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startPayOpensASessionAndTheStatisticsReachTheCollector() throws Exception {
        // Queues a useractive report for device dev1. The test flushes AccountFlow later and waits
        // for this report at the collector.
        AccountFlow.reportActiveUser(activity, "4.0.1", "4.0.1_1.4", "dev1", "A1", "gameinit", 10000);
        startPay(cpOrder);
        PayManager store = PayManager.getInstance();
        // Waits for either a session key or any callback, so a failed start ends the wait at once
        // and the next assertion prints the failure.
        await(() -> !store.getSessionKey().isEmpty() || !outcomes.isEmpty());
        assertTrue(outcomes.toString(), outcomes.isEmpty());
        assertEquals("Gold", store.getGoodsName());
        // The order's price of 6.0 is held as 600, in hundredths.
        assertEquals(600, store.getPrice());
        assertFalse(store.getSessionId().isEmpty());
        // The server offers seven pay types. The unpaid-order test places a card order with the
        // one at index 4.
        assertEquals(7, store.getPayTypes().size());

        AccountFlow.flush();
        // Both the active-user report and the cashier_show event must arrive, which shows that
        // startPay itself emits statistics.
        await(() -> reported("useractive", "dev1") && reported("events", "cashier_show"));
    }

    @Test
    public void refusedOrderNoServerAndNoNetworkEndInTheCallback() throws Exception {
        // "appid=A1" lacks the signed fields, so startPay refuses it with 1001 and opens no
        // session.
        startPay("appid=A1");
        await(() -> outcomes.size() == 1);
        assertEquals("1001 订单参数错误", outcomes.get(0));

        // With the server stopped, the request fails and the callback carries -1 with the network
        // tip formatted with -1.
        PayGateServer.stop();
        startPay(cpOrder);
        await(() -> outcomes.size() == 2);
        assertEquals("-1 " + activity.getString(R.string.ipay_network_exception_tips, -1), outcomes.get(1));

        // Clearing the active network makes startPay fail with -2 before it sends anything to the
        // server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startPay(cpOrder);
        await(() -> outcomes.size() == 3);
        assertEquals("-2 " + activity.getString(R.string.ipay_network_connect_fail_tips, -2), outcomes.get(2));
    }

    @Test
    public void payResultIsUnpaidUntilTheTestMarksTheOrderPaid() throws Exception {
        startPay(cpOrder);
        await(() -> !PayManager.getInstance().getSessionKey().isEmpty());
        List<JSONObject> placed = new ArrayList<JSONObject>();
        // Builds an order from the fifth pay type of the open session and fills in card data. This
        // lets submitPayOrder place a transaction on the server without opening the cashier.
        com.fentenix.payment.data.PayOrder card = com.fentenix.payment.data.PayOrder.create((PayItem) PayManager.getInstance().getPayTypes().get(4));
        card.setPayInfo("{\"Code\":\"game\",\"Value\":600,\"CardNo\":\"1234567890123456\",\"CardPwd\":\"12345678\"}");
        ApiClient.getInstance().submitPayOrder(card, new QueryResultCallback() {
            public void onResult(JSONObject response) {
                placed.add(response);
            }

            public void onFailure(JSONObject errorResponse) {
                placed.add(errorResponse);
            }
        });
        await(() -> !placed.isEmpty());
        // Success and failure replies go into the same list. Before markPaid, the placed order's
        // orderExtra is "NO".
        OrderResponse order = BaseResponse.create(OrderResponse.class, placed.get(0));
        assertEquals("NO", order.orderExtra);

        // One listener serves both queries. onBegin would add "cancelled", onItem adds the signed
        // app response and onItemDone adds the result text.
        RequestListener listener = new RequestListener() {
            public void onBegin() {
                outcomes.add("cancelled");
            }

            public void onItem(PayResponse result) {
                outcomes.add(result.getAppResp());
            }

            public void onItemDone(PayResponse result) {
                outcomes.add(result.getResult());
            }
        };
        PayResultQuery query = new PayResultQuery(activity);
        query.queryPayResult(order.transType, order.orderType, listener);
        await(() -> outcomes.size() == 1);
        // Before markPaid, each query ends through onItemDone with PLAT_FAIL.
        assertEquals("PLAT_FAIL", outcomes.get(0));
        RechargeResultQuery rechargeQuery = new RechargeResultQuery(activity);
        rechargeQuery.queryRechargeResult(order.transType, order.orderType, listener);
        await(() -> outcomes.size() == 2);
        assertEquals("PLAT_FAIL", outcomes.get(1));

        // the same query objects ask again after their first answer ended them
        PayGateServer.markPaid(order.transType);
        query.queryPayResult(order.transType, order.orderType, listener);
        await(() -> outcomes.size() == 3);
        String appResp = outcomes.get(2);
        // The app response must verify with the server's key and fail with PayConfig's key, which
        // shows the server signed it.
        assertTrue(appResp, PayOrder.verifySign(appResp, PayGateServer.publicKey()));
        assertFalse(PayOrder.verifySign(appResp, PayConfig.publicKey));
        rechargeQuery.queryRechargeResult(order.transType, order.orderType, listener);
        await(() -> outcomes.size() == 4);
        // For the same transaction, the recharge query returns exactly the signed response that
        // the pay query returned.
        assertEquals(appResp, outcomes.get(3));
    }

    @Test
    public void cashierShowsTheGoodsAndPayTypesAndClosingItIsTheGamesCancel() throws Exception {
        PayHubActivity cashier = cashier();
        assertEquals("Gold", ((TextView) cashier.findViewById(R.id.tv_pay_hub_goods_name)).getText().toString());
        // The 6.0 order price is shown with two decimals.
        assertEquals("价格：6.00元", ((TextView) cashier.findViewById(R.id.tv_pay_hub_price)).getText().toString());
        assertEquals(7, ((ListView) cashier.findViewById(R.id.lv_pay_hub_pay_types)).getAdapter().getCount());

        // Each of these taps shows an install-client dialog, and the assertion reads the message
        // of the latest dialog after each tap.
        tap(cashier, "微信支付");
        assertEquals(activity.getString(R.string.ipay_wechat_install_new_client_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(cashier, "QQ钱包");
        assertEquals(activity.getString(R.string.ipay_qq_install_new_client_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The cashier is closed both by its button and by back, yet the game gets a single "2
        // 支付已取消". The double space is an empty sign between the code and the text.
        cashier.findViewById(R.id.tv_pay_hub_close).performClick();
        cashier.onBackPressed();
        assertEquals(Arrays.asList("2  支付已取消"), outcomes);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void webPayEndsAtTheSuccessUrlAndTheServerDecides() throws Exception {
        PayHubActivity cashier = cashier();
        tap(cashier, "财付通");
        // Backing out of the web page asks for confirmation. The positive button ends the payment
        // with the cancel toast and sends no callback to the game.
        next(WebActivity.class).onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("支付已取消");

        tap(cashier, "财付通");
        // Reaching the success URL alone is not treated as payment: the cashier asks the server,
        // which still answers unpaid.
        pageEnds(next(WebActivity.class), "http://127.0.0.1/SUCCESS");
        awaitToast("未支付");
        assertTrue(outcomes.isEmpty());

        tap(cashier, "财付通");
        WebActivity web = next(WebActivity.class);
        // The order bean reaches WebActivity as the PARAM_ORDER_BEAN extra, and its order sequence
        // is the key markPaid needs.
        PayGateServer.markPaid(((com.fentenix.payment.data.PayOrder) web.getIntent().getSerializableExtra("PARAM_ORDER_BEAN")).getOrderSequence());
        pageEnds(web, "http://127.0.0.1/SUCCESS");
        await(() -> !outcomes.isEmpty());
        // The game's result splits into code 0, a sign that the server's key verifies, and the
        // success text, after which the cashier finishes.
        String[] result = outcomes.get(0).split(" ");
        assertEquals("0", result[0]);
        assertTrue(PayOrder.verifySign(result[1], PayGateServer.publicKey()));
        assertEquals("支付成功", result[2]);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void rechargeOfThePickedAmountIsUnpaidUntilTheTestMarksItPaid() throws Exception {
        PayHubActivity cashier = cashier();
        cashier.findViewById(R.id.tv_pay_hub_recharge).performClick();
        await(() -> cashier.findViewById(R.id.ll_pay_hub_recharge).getVisibility() == View.VISIBLE);
        ListView amounts = cashier.findViewById(R.id.lv_pay_hub_recharge_amounts);
        // The recharge amount list starts checked on the order's own amount, 6.00.
        assertEquals("6.00元", amounts.getAdapter().getItem(amounts.getCheckedItemPosition()));
        // Picking row 1 changes the amount. The order built afterwards carries Rechr 3000, that is
        // 30.00 in hundredths.
        amounts.performItemClick(null, 1, 1);
        ListView types = cashier.findViewById(R.id.lv_pay_hub_recharge_types);
        tap(types, "财付通");
        pageEnds(next(WebActivity.class), "http://127.0.0.1/SUCCESS");
        awaitToast("未支付");

        tap(types, "财付通");
        WebActivity web = next(WebActivity.class);
        com.fentenix.payment.data.PayOrder order = (com.fentenix.payment.data.PayOrder) web.getIntent().getSerializableExtra("PARAM_ORDER_BEAN");
        assertEquals(3000, order.toRechargeJson().getInt("Rechr"));
        PayGateServer.markPaid(order.getOrderSequence());
        pageEnds(web, "http://127.0.0.1/SUCCESS");
        awaitToast("充值成功");
        // A paid recharge returns the cashier to its pay type list and sends the game no callback.
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.lv_pay_hub_pay_types).getVisibility());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void phoneCardPaySendsTheCardPickedFromTheCardList() throws Exception {
        PayHubActivity cashier = cashier();
        tap(cashier, "话费卡");
        await(() -> cashier.findViewById(R.id.ll_pay_hub_card).getVisibility() == View.VISIBLE);
        ListView values = cashier.findViewById(R.id.lv_pay_hub_card_values);
        assertEquals(5, values.getAdapter().getCount());
        assertEquals("移动充值卡 10.00元", values.getAdapter().getItem(values.getCheckedItemPosition()));
        EditText number = cashier.findViewById(R.id.et_pay_hub_card_number);
        number.setText("1234567890123456");
        // The card number field inserts a space after every group of four digits, including the
        // last group.
        assertEquals("1234 5678 9012 3456 ", number.getText().toString());
        ((EditText) cashier.findViewById(R.id.et_pay_hub_card_password)).setText("123456789012345678");
        // A 16-digit number with an 18-digit password is rejected locally with the card-info
        // toast, before anything is sent to the server.
        cashier.findViewById(R.id.tv_pay_hub_card_submit).performClick();
        awaitToast("充值卡信息有误");

        // With 17 digits the card passes the local check and reaches the server, which answers
        // unpaid.
        number.setText("12345678901234567");
        cashier.findViewById(R.id.tv_pay_hub_card_submit).performClick();
        awaitToast("未支付");
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void aCardListThatFailsShowsItsText() throws Exception {
        PayHubActivity cashier = cashier();
        // The server is stopped after the cashier has opened, so only the card list request fails.
        // Its text is toasted and the card panel stays hidden.
        PayGateServer.stop();
        tap(cashier, "游戏卡");
        awaitToast(activity.getString(R.string.ipay_network_fail));
        assertEquals(View.GONE, cashier.findViewById(R.id.ll_pay_hub_card).getVisibility());
    }

    @Test
    public void walletCancelIsToastedAndAPaidTransactionOffersToQueryIt() throws Exception {
        PayHubActivity cashier = cashier();
        // AliPayHandler.paid is false on this first tap, so the wallet reports a cancel.
        tap(cashier, "支付宝");
        awaitToast("支付已取消");

        // With paid set to true the wallet reports success, but the server still says the order is
        // unpaid.
        AliPayHandler.paid = true;
        tap(cashier, "支付宝");
        awaitToast("未支付");

        // lastOrder holds the transaction from the previous tap. Once that transaction is marked
        // paid, the next tap brings up a dialog offering to query the result.
        PayGateServer.markPaid(com.fentenix.sdk.main.PayManager.getInstance().lastOrder.transType);
        tap(cashier, "支付宝");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "该交易已有支付成功的订单，请查询支付结果"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The negative button runs the query, and the game then receives code 0 followed by
        // transdata.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !outcomes.isEmpty());
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("0 transdata="));
    }
}
