/*
 * Robolectric tests that start AppActivity against the local AccountServer and check LoginSDK's
 * login, sign-out, init and destroy jobs, then LoginManager's requests and how their replies are
 * checked. AccountServer.start returns at once while the server already runs. The server's
 * accounts and the recorded lists of messages, analytics calls and events are static and never
 * cleared here (only the bridge's list is, in launch), so tests read the newest entries and each
 * test signs in a name of its own. Direct LoginManager calls report through handler, which copies
 * each message into reply, and await pumps the main looper until the awaited condition holds.
 */
package org.cocos2dx.javascript.sdkclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cocos.analytics.CAAccount;
import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.CipherUtil;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.request.AuthorizeRequest;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.openid.channel.view.FloatingWindow;
import com.fentenix.openid.common.security.sign.Codec;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import example.api.AccountServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * The login jobs as the game runs them (AppActivity and LoginSDK), against the account server's
 * stand-in, then the rules of the request exchange they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSDKTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Tests set this back to null before each request, so await waits for the new reply and not an
     * older one.
     */
    private Message reply;

    @Before
    public void launch() throws Exception {
        AccountServer.start();
        // setup() takes the activity through create, start and resume, so AppActivity's start-up
        // work, which the first test checks through SessionManager, has already run when the test
        // body begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Emptied here so a test can wait for an exact count of bridge calls, such as two after a
        // login, or assert that none came.
        Cocos2dxJavascriptJavaBridge.received.clear();
    }

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, then fails through the final
     * assert. Each pass idles the main looper, so messages and toasts posted from worker threads
     * get delivered; a reply posted after 120 ms is seen on roughly the thirteenth pass.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Bound to the main looper, so its messages arrive only while await idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied with obtain because the looper recycles msg once handleMessage returns, which
            // would clear arg1 and obj before the test reads them.
            reply = Message.obtain(msg);
        }
    };

    /** Registers, then signs in with the password, as the screens do; the last user is saved. */
    private String signIn(String name) throws Exception {
        // The same encrypted string goes to both register and authorize and is returned, so
        // callers can compare it with what the server and the saved user hold.
        String password = LoginManager.encryptPassword("pw-" + name);
        LoginManager.getInstance().register(activity,
                new DeviceRegisterRequest(1, PayConfig.appid, name, password, "t"), handler);
        await(() -> reply != null);
        // 18 after register and 16 after authorize are the arg1 values these tests take as
        // success; the error-path tests expect 17.
        assertEquals(18, reply.arg1);
        // Reset between the two calls, or the second await would pass at once on the register
        // reply.
        reply = null;
        LoginManager.getInstance().authorize(activity, new AuthorizeRequest(1, PayConfig.appid, name, password), handler);
        await(() -> reply != null);
        assertEquals(16, reply.arg1);
        return password;
    }

    private String lastUser() {
        // The empty default stands for no saved user, which is what the sign-out test expects.
        return new PreferenceStore(activity).getString(SessionManager.lastUserKey, "");
    }

    @Test
    public void initLoginSetsUpTheSessionAndReportsTheUser() throws Exception {
        // InitLogin ran during setup: the session keeps the application context and a floating
        // window that is attached but hidden.
        assertEquals(activity.getApplicationContext(), SessionManager.getInstance().getAppContext());
        FloatingWindow floating = SessionManager.getInstance().getFloatingWindow();
        assertEquals(View.GONE, floating.getVisibility());
        assertTrue(floating.isAttachedToWindow());
        // Only the newest event is checked because StatisticsReporter.events keeps growing across
        // tests.
        assertTrue(StatisticsReporter.events.get(StatisticsReporter.events.size() - 1).startsWith("100001 "));
        // The user-active report goes out off the main thread, so the test waits for the collector
        // on port 8082 to record a body carrying this app id.
        await(() -> AccountServer.userActive.stream().anyMatch(b -> b.contains("\"appId\":\"" + PayConfig.appid + "\"")));
    }

    @Test
    public void loginWithASavedUserSignsInAndTellsTheGame() throws Exception {
        signIn("alice");
        new PreferenceStore(activity).putBoolean("alice", true); // the user skipped phone binding

        LoginSDK.getInstance().login();
        // Two bridge calls must arrive; the second is the login callback checked below.
        await(() -> Cocos2dxJavascriptJavaBridge.received.size() == 2);

        JSONObject result = new JSONObject(LoginSDK.getInstance().LoginID());
        assertEquals("alice", result.getString("loginName"));
        assertEquals(SessionManager.getInstance().getCurrentAccount().getUserId(), result.getInt("userID"));
        // Sixteen characters, matching the server's LoginToken, which is digits(16).
        assertEquals(16, result.getString("loginToken").length());
        assertEquals("cc.SDKCall.loginCall('" + result + "','null',3)", Cocos2dxJavascriptJavaBridge.received.get(1));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // LoginMode 2 in the last request is the server's authorize-by-voucher case, so the saved
        // user signs in without the password being resent.
        assertEquals(2, new JSONObject(AccountServer.received.get(AccountServer.received.size() - 1).getString("Body"))
                .getInt("LoginMode"));
    }

    @Test
    public void loginWithoutASavedUserOrWithAStaleOneOpensTheLoginScreen() throws Exception {
        // With no saved user, the login screen starts at once, so no await is needed.
        LoginSDK.getInstance().login();
        assertEquals("com.fentenix.openid.channel.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This saved user was never registered, so authorize fails with the server's 200 failure.
        // Its ErrMsg becomes the toast, and the login screen opens instead of a game callback.
        new PreferenceStore(activity).putString(SessionManager.lastUserKey, "{\"username\":\"nobody\",\"userdc\":\"1\"}");
        LoginSDK.getInstance().login();
        // This time the screen starts only after the failed reply is handled on the main looper.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.fentenix.openid.channel.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(Cocos2dxJavascriptJavaBridge.received.isEmpty());
    }

    @Test
    public void exitLoginSignsOutAndForgetsTheUser() throws Exception {
        signIn("bob");
        LoginSDK.getInstance().ExitLogin();
        assertEquals("用户退出", ShadowToast.getTextOfLatestToast());
        assertEquals("", lastUser());
        assertNull(SessionManager.getInstance().getCurrentAccount());
        assertEquals("logout[]", CAAccount.calls.get(CAAccount.calls.size() - 1));
    }

    @Test
    public void loginOnDestroyTakesTheFloatingWindowOff() {
        FloatingWindow floating = SessionManager.getInstance().getFloatingWindow();
        // Ending the activity's lifecycle must release the floating window and detach it.
        controller.pause().stop().destroy();
        assertNull(SessionManager.getInstance().getFloatingWindow());
        assertTrue(!floating.isAttachedToWindow());
        // A fresh activity gives close() a live controller to destroy.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void initAgainAddsNoSecondFloatingButtonAndDismissBeforeReleaseIsHarmless() {
        FloatingWindow floating = SessionManager.getInstance().getFloatingWindow();
        // A second InitLogin must reuse the existing window rather than create another.
        LoginSDK.getInstance().InitLogin();
        assertSame(floating, SessionManager.getInstance().getFloatingWindow());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Counted among the views the shadow window manager holds: exactly one floating window, so
        // the first was not added twice.
        assertEquals(1, windows.getViews().stream().filter(v -> v instanceof FloatingWindow).count());
        floating.dismiss();
        assertTrue(!floating.isAttachedToWindow());
        // Releasing after a dismiss must still null the window without failing on the already
        // detached view.
        LoginSDK.getInstance().LoginOnDestroy();
        assertNull(SessionManager.getInstance().getFloatingWindow());
    }

    @Test
    public void theServerReadsTheSignedEncryptedRequestAndTheRememberedPasswordIsSentAsStored() throws Exception {
        String password = signIn("carol");
        JSONObject sent = AccountServer.received.get(AccountServer.received.size() - 1);
        // 8857 is the authorize command in AccountServer's switch. The message reached received
        // only because the server decrypted it and its signature matched.
        assertEquals(8857, sent.getInt("CmdID"));
        assertEquals(10000, sent.getInt("PlatID"));
        assertTrue(sent.getString("TerminalID").matches("[0-9a-f]{32}"));
        assertEquals("carol", sent.getJSONObject("Body").getString("LoginName"));
        // The password field arrives exactly as encryptPassword produced it.
        assertEquals(password, sent.getJSONObject("Body").getString("PassWord"));
        assertTrue(password.startsWith("!!0001"));

        JSONObject saved = new JSONObject(lastUser());
        // The saved user holds that same encrypted string, not the plain password.
        assertEquals(password, saved.getString("password"));
        // Sixteen characters, the length of the server's digits(16) values.
        assertEquals(16, saved.getString("userdc").length());
    }

    @Test
    public void aFailedOrUnreachableRequestEndsInTheErrorPath() throws Exception {
        // An unknown name gets the server's 200 failure, which arrives as obj's result code with
        // arg1 17.
        LoginManager.getInstance().authorize(activity, new AuthorizeRequest(1, PayConfig.appid, "nobody", "x"), handler);
        await(() -> reply != null);
        assertEquals(17, reply.arg1);
        assertEquals(200, ((BaseResponse) reply.obj).getResult().code);

        reply = null;
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request never reaches the server: the result code is -1 and a
        // network-failure toast is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginManager.getInstance().authorize(activity, new AuthorizeRequest(1, PayConfig.appid, "nobody", "x"), handler);
        await(() -> reply != null);
        assertEquals(17, reply.arg1);
        assertEquals(-1, ((BaseResponse) reply.obj).getResult().code);
        assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** Authorizes against a server in the account server's place that answers json signed as signedJson. */
    private void authorizeAnswered(String json, String signedJson) throws Exception {
        // Frees port 9999 so the forged server can take the same address the client calls.
        AccountServer.stop();
        HttpsServer forged = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
        forged.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        forged.createContext("/abs", exchange -> {
            try {
                // Builds the envelope as the server does: the signature of signedJson, '#', then
                // json, encrypted with the client's key. Passing a signedJson that differs from
                // json makes a signature that does not match the content.
                byte[] sealed = CipherUtil.encrypt((Codec.sign(signedJson) + "#" + json).getBytes("UTF-8"),
                        CipherUtil.getKey().getBytes());
                // Codec.encode turns the ciphertext into the text of the data field.
                byte[] body = new JSONObject().put("data", Codec.encode(sealed)).toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            } catch (Exception e) {
                // handle may throw only IOException, so the checked exceptions from the cipher,
                // codec and JSON calls are wrapped.
                throw new RuntimeException(e);
            }
        });
        forged.start();
        try {
            LoginManager.getInstance().authorize(activity, new AuthorizeRequest(1, PayConfig.appid, "x", "x"), handler);
            await(() -> reply != null);
        } finally {
            // In finally, so the real server is back on its ports for later tests even when the
            // await above fails.
            forged.stop(0);
            AccountServer.start();
        }
    }

    @Test
    public void aSignedReplyCarryingASessionContextIsDeliveredAndTheContextKept() throws Exception {
        String json = "{\"RetCode\":0,\"CmdID\":8857,\"Body\":{\"UserID\":1,\"CTX\":\"c1\",\"OSIG\":\"o1\"}}";
        // Signing json itself gives a matching signature, so the reply is accepted and its Body is
        // used.
        authorizeAnswered(json, json);
        assertEquals(16, reply.arg1);
        // The CTX value from the reply Body ends up in the openid_sign preferences.
        assertEquals("c1", activity.getSharedPreferences("openid_sign", Context.MODE_PRIVATE).getString("CTX", null));
    }

    @Test
    public void aReplyWithABadSignatureIsRefused() throws Exception {
        String json = "{\"RetCode\":0,\"CmdID\":8857,\"Body\":{\"UserID\":1}}";
        // One trailing space changes the signed text, so the signature no longer matches json and
        // the client refuses the reply with 102, the same code the server uses for a bad
        // signature.
        authorizeAnswered(json, json + " ");
        assertEquals(17, reply.arg1);
        assertEquals(102, ((BaseResponse) reply.obj).getResult().code);
        assertEquals("消息签名验证错误", ShadowToast.getTextOfLatestToast());
    }
}
