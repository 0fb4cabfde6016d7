/*
 * Builds requests, parses their post string back into JSON and checks the envelope of H header, B
 * body and E field. Canned answers go through BaseResponse.create into typed responses, and
 * applyPayData or applyResult copies them into the shared PayManager store. Later requests read
 * the session ID, TT and config version from that store. Singletons are reset before each test, so
 * state passes only between steps inside one test.
 */
package com.fentenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.fentenix.DeviceInfo;
import com.fentenix.account.cache.AccountCacheHelper;
import com.fentenix.model.PayItem;
import com.fentenix.model.TempTokenInfo;
import com.fentenix.pay.network.protocol.response.BegSessionResponse;
import com.fentenix.pay.state.PayManager;
import com.fentenix.payment.data.ConfigCache;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.request.action.BegSessionRequest;
import com.fentenix.request.action.PayOrderRequest;
import com.fentenix.request.action.QueryRequest;
import com.fentenix.response.OrderResponse;
import com.fentenix.response.PayResponse;
import com.fentenix.response.RechargeResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Request envelopes and bodies as the server gets them; answers parsed into responses and the store. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().init(app);
        PayManager.getInstance().reset();
        ConfigCache.getInstance().clear();
        AccountCacheHelper.getInstance().clear();
    }

    /**
     * Requests are checked in the exact form they are posted, by parsing toPostString, rather than
     * by reading their fields.
     */
    private static JSONObject post(BaseRequest request) throws Exception {
        return new JSONObject(request.toPostString());
    }

    @Test
    public void begSessionCarriesHeaderOrderTerminalAndTheCachedLogin() throws Exception {
        TempTokenInfo token = new TempTokenInfo();
        token.loginName = "alice";
        token.voucher = "v1";
        // The login is saved, the helper is cleared, and the login is loaded back from the app's
        // files, so the Login block checked below comes from the loaded account.
        AccountCacheHelper.getInstance().saveLogin(app, token);
        AccountCacheHelper.getInstance().clear();
        AccountCacheHelper.getInstance().loadAccountList(app);

        JSONObject json = post(new BegSessionRequest("transid=T1&appid=A1"));
        JSONObject header = json.getJSONObject("H");
        assertEquals("[100,1,1001]", header.getJSONArray("CInf").toString());
        assertEquals("[\"4.0.1_1.4\",\"4.0.1\"]", header.getJSONArray("Ver").toString());
        assertEquals(32, header.getString("TID").length());
        assertEquals("999", header.getString("ACID"));
        // No session answer has been applied yet, so the header has no SID; the next test shows
        // SID appearing after one is applied.
        assertFalse(header.has("SID"));
        JSONObject body = json.getJSONObject("B");
        assertEquals("transid=T1&appid=A1", body.getString("CPOrder"));
        // With the config cache cleared and no version stored, CfgVer is "0".
        assertEquals("0", body.getString("CfgVer"));
        assertEquals(Build.MODEL, body.getJSONObject("TInfo").getString("Model"));
        assertEquals("4.0.1", body.getJSONObject("TInfo").getString("AppVer"));
        // Pwd carries the voucher, not a password. The whole string is compared, so key order
        // matters here.
        assertEquals("{\"Type\":\"LV\",\"Name\":\"alice\",\"Pwd\":\"v1\"}", body.getJSONObject("Login").toString());
        assertEquals("01", json.getString("E"));
    }

    /**
     * Trans.TT becomes the session key, Auth.SID the session ID, Trans.ID the trans ID, User.UID
     * the uid and Account.VC the coins; each Selects entry becomes one extra.
     */
    @Test
    public void sessionAnswerFillsTheStoreAndOrdersCarryIt() throws Exception {
        BegSessionResponse session = BaseResponse.create(BegSessionResponse.class, new JSONObject("{\"Code\":0,\"Data\":{"
                + "\"Auth\":{\"SID\":\"s1\"},\"Trans\":{\"ID\":\"T1\",\"TT\":\"tt1\",\"Price\":600},\"User\":{\"UID\":42},"
                + "\"Account\":{\"VC\":30},\"PayTypes\":[{\"Type\":\"tenpay\",\"PayType\":401,\"PayEx\":\"EX\",\"Name\":\"Tenpay\"}],"
                + "\"Selects\":[{\"Rechr\":600,\"Selected\":true}],\"Notice\":{\"title\":\"hello\"}}}"));
        assertEquals(0, session.getHeader().code);
        PayManager store = PayManager.getInstance();
        store.applyPayData(session);
        assertEquals("tt1", store.getSessionKey());
        assertEquals("s1", store.getSessionId());
        assertEquals("T1", store.getTransId());
        assertEquals(42, store.getUid());
        assertEquals(30, store.getVirtualCoins());
        assertEquals("hello", store.getNoticeTitle());
        assertEquals(1, store.getExtras().size());

        // The version is read when the request is built, so "7" written into fentenix_config after
        // the session shows up as CfgVer "7".
        app.getSharedPreferences("fentenix_config", 0).edit().putString("config_version", "7").commit();
        PayItem item = (PayItem) store.getPayTypes().get(0);
        // PayType 401 and PayEx "EX" come from the pay item, while TT and the header SID come from
        // the store.
        JSONObject pay = post(new PayOrderRequest(PayOrder.create(item)));
        assertEquals("s1", pay.getJSONObject("H").getString("SID"));
        JSONObject body = pay.getJSONObject("B");
        assertEquals("tt1", body.getString("TT"));
        assertEquals("EX", body.getString("PayEx"));
        assertEquals(401, body.getInt("PayType"));
        assertEquals("7", body.getString("CfgVer"));
        // PayInfo is a JSON object stored as a string inside the body, so it is parsed a second
        // time.
        assertEquals("http://127.0.0.1/", new JSONObject(body.getString("PayInfo")).getString("callback_url"));
        assertTrue(body.has("TInfo"));

        // An order built with an amount and marked as a recharge sends that amount as Rechr and
        // still carries the session's TT.
        PayOrder recharge = PayOrder.createWithAmount(item, 600);
        recharge.setRecharge(true);
        body = post(new PayOrderRequest(recharge)).getJSONObject("B");
        assertEquals(600, body.getInt("Rechr"));
        assertEquals("tt1", body.getString("TT"));
    }

    /**
     * An empty TT is left out of the body instead of being sent as an empty string, and TT is
     * placed before OT.
     */
    @Test
    public void queryBodySendsOnlyTheGivenKeys() throws Exception {
        assertEquals("{\"TT\":\"TT1\",\"OT\":\"OT1\"}", post(new QueryRequest("TT1", "OT1")).getJSONObject("B").toString());
        assertEquals("{\"OT\":\"OT1\"}", post(new QueryRequest("", "OT1")).getJSONObject("B").toString());
    }

    @Test
    public void answersParseIntoTheirResponsesAndARechargeListFillsStoreAndConfig() throws Exception {
        OrderResponse order = BaseResponse.create(OrderResponse.class, new JSONObject("{\"Code\":0,\"Data\":{\"OT\":\"o\",\"TT\":\"t\","
                + "\"ClientCfg\":{\"cfgversion\":\"5\"},\"PayOrder\":{\"ID\":\"P1\",\"PayParam\":\"url\",\"Invoke\":\"WEB\",\"HiddenFlag\":\"Y\"}}}"));
        // OT, TT, ClientCfg.cfgversion, PayOrder.ID and Invoke map to orderType, transType,
        // cfgVersion, orderNo and orderExtra, and HiddenFlag "Y" makes payable true.
        assertEquals("o", order.orderType);
        assertEquals("t", order.transType);
        assertEquals("5", order.clientCfg.cfgVersion);
        assertEquals("P1", order.orderNo);
        assertEquals("WEB", order.orderExtra);
        assertTrue(order.payable);

        PayResponse result = BaseResponse.create(PayResponse.class, new JSONObject(
                "{\"Code\":0,\"Data\":{\"Pay\":{\"Result\":\"PLAT_FAIL\",\"Err\":\"no\"},\"Account\":{\"VC\":9}}}"));
        assertEquals("PLAT_FAIL", result.getResult());
        assertEquals("no", result.getErr());
        assertEquals(9, result.getAccount().virtualCoins);

        RechargeResponse list = BaseResponse.create(RechargeResponse.class, new JSONObject("{\"Code\":0,\"Data\":{"
                + "\"ClientCfg\":{\"cfgversion\":\"5\",\"QQ\":\"123\"},\"RechrTypes\":[{\"Type\":\"ali\"}],\"User\":{\"LName\":\"bob\"},"
                + "\"Account\":{\"VC\":70},\"Selects\":[{\"Rechr\":10},{\"Rechr\":50}]}}"));
        PayManager store = PayManager.getInstance();
        // applyResult fills the recharge types, extras, coins, account name and QQ. The ClientCfg
        // version it carries becomes the CfgVer of the next BegSessionRequest: "5", where it was
        // "0" after the reset.
        store.applyResult(list);
        assertEquals("ali", ((PayItem) store.getRechargeTypes().get(0)).code);
        assertEquals(2, store.getExtras().size());
        assertEquals(70, store.getVirtualCoins());
        assertEquals("bob", store.getAccountName());
        assertEquals("123", store.getQq());
        assertEquals("5", post(new BegSessionRequest("x")).getJSONObject("B").getString("CfgVer"));
    }
}
