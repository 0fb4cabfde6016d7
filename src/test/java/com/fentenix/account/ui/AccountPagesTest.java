/*
 * Drives the account pages (log in, register, retrieve password, modify password) through real
 * clicks, starting from the cashier PayHubActivity that FenteNix.startPay opens against a local
 * PayGateServer. All the pages live in the one view owned by LoginPage and are switched by layout
 * visibility. Every server round trip is awaited by idling the main looper until a toast, a layout
 * or an enabled flag changes.
 */
package com.fentenix.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.common.Base64Util;
import com.fentenix.pay.state.PayManager;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.ui.activity.PayHubActivity;

import example.paygate.PayGateServer;

import java.security.KeyPairGenerator;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account pages, opened from the cashier's account control, against the payment server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private PayHubActivity cashier;

    @Before
    public void openCashier() throws Exception {
        PayGateServer.start();
        PayManager.getInstance().reset();
        // lastSubmitTime is static and so persists across tests in one JVM; zeroing it gives every
        // test's startPay the same starting value.
        ReflectionHelpers.setStaticField(FenteNix.class, "lastSubmitTime", 0L);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A new 1024-bit RSA pair is made on each run; only its private key is used,
        // Base64-encoded, to build the trans data.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        com.fentenix.sdk.main.PayOrder order = new com.fentenix.sdk.main.PayOrder();
        order.setAppId("A1");
        order.setWaresId(3);
        order.setCpOrderId("order-8");
        order.setAppUserId("U1");
        order.setWaresName("Gold");
        order.setPrice(6.0);
        FenteNix.startPay(game, order.buildTransData(Base64Util.encode(generator.generateKeyPair().getPrivate().getEncoded())),
                (code, sign, text) -> { });
        Intent[] started = new Intent[1];
        // The launch is polled until Robolectric records the intent, and the cashier is then built
        // from that same intent so that it receives the order.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        cashier = Robolectric.buildActivity(PayHubActivity.class, started[0]).setup().get();
    }

    @After
    public void stop() {
        cashier.onBackPressed(); // the game's cancel also clears the cached account
        PayGateServer.stop();
    }

    /**
     * Polls for up to 20 seconds. Each turn idles the main looper so that posted callbacks run,
     * then sleeps 20 ms; the assertion fails the test once the deadline passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches LoginPage's whole view, so it finds fields of any account page whichever layout is
     * currently visible.
     */
    private static View page(int id) {
        return LoginPage.getInstance().getView().findViewById(id);
    }

    private static void type(int id, String text) {
        ((EditText) page(id)).setText(text);
    }

    private static void tap(int id) {
        page(id).performClick();
    }

    /**
     * The control reads "登录" before anyone logs in and the account name afterwards.
     */
    private String account() {
        return ((TextView) cashier.findViewById(R.id.tv_pay_hub_account)).getText().toString();
    }

    /**
     * Opens the login page from the cashier's account control and submits the form without
     * waiting; callers await the resulting toast.
     */
    private void logIn(String name, String password) {
        cashier.findViewById(R.id.tv_pay_hub_account).performClick();
        type(R.id.et_login_ui_input_account, name);
        type(R.id.et_login_ui_input_password, password);
        tap(R.id.tv_login_ui_click_btn);
    }

    /** Sends the SMS code from a phone page and types the code the stand-in would have sent. */
    private static void smsCode(int phoneId, int sendId, int codeId, String phone) throws InterruptedException {
        type(phoneId, phone);
        TextView send = (TextView) page(sendId);
        assertTrue(send.isEnabled());
        send.performClick();
        // Waiting for the button to disable shows that the send request went through before the
        // countdown text is checked.
        await(() -> !send.isEnabled());
        assertEquals("60秒后重新获取", send.getText().toString());
        type(codeId, PayGateServer.smsCode(phone));
    }

    /**
     * The same value goes into both fields so the match check passes, and then the form is
     * submitted.
     */
    private static void setPassword(int passwordId, int confirmId, int submitId, String password) {
        type(passwordId, password);
        type(confirmId, password);
        tap(submitId);
    }

    /**
     * A 5-character password keeps the login button disabled and a 6-character one enables it. A
     * wrong password shows an error toast and leaves the page open; the right one closes the page
     * and puts the name in the cashier and in the store.
     */
    @Test
    public void logInRefusesAWrongPasswordAndThenShowsTheAccountInTheCashier() throws Exception {
        PayGateServer.addAccount("alice", "secret1");
        assertEquals("登录", account());
        cashier.findViewById(R.id.tv_pay_hub_account).performClick();
        type(R.id.et_login_ui_input_account, "alice");
        type(R.id.et_login_ui_input_password, "12345");
        assertFalse(page(R.id.tv_login_ui_click_btn).isEnabled());
        type(R.id.et_login_ui_input_password, "wrong1");
        assertTrue(page(R.id.tv_login_ui_click_btn).isEnabled());
        tap(R.id.tv_login_ui_click_btn);
        awaitToast("账号或密码错误");
        assertTrue(LoginPage.getInstance().getDialog().isShowing());

        type(R.id.et_login_ui_input_password, "secret1");
        tap(R.id.tv_login_ui_click_btn);
        awaitToast("登录成功");
        assertFalse(LoginPage.getInstance().getDialog().isShowing());
        assertEquals("alice", account());
        assertEquals("alice", PayManager.getInstance().getAccountName());
        // Logging in also reveals the modify-password control that
        // modifyPasswordChecksTheOldOneFirst clicks.
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.tv_pay_hub_modify_password).getVisibility());
    }

    /**
     * Registering is two steps on one page: the SMS step hides the register layout and shows
     * set-password, and finishing that step logs in with the phone number as the account name.
     */
    @Test
    public void registerChecksTheCodeSetsThePasswordAndLogsIn() throws Exception {
        cashier.findViewById(R.id.tv_pay_hub_account).performClick();
        tap(R.id.tv_login_ui_register_account);
        smsCode(R.id.et_register_ui_input_phone_number, R.id.tv_register_ui_verification_code,
                R.id.et_register_ui_input_verification_code, "13800000001");
        tap(R.id.tv_register_ui_next_step);
        // The next step waits on the server, so the layout switch is polled instead of checked
        // right after the tap.
        await(() -> page(R.id.rl_set_password_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(R.id.rl_register_layout).getVisibility());

        setPassword(R.id.et_set_password_ui_input_password, R.id.et_set_password_ui_input_confirm_password,
                R.id.tv_set_password_ui_submit, "secret1");
        awaitToast("密码设置成功");
        assertEquals("13800000001", account());
    }

    @Test
    public void retrievePasswordSetsANewOne() throws Exception {
        PayGateServer.addAccount("13800000002", "oldpass1");
        cashier.findViewById(R.id.tv_pay_hub_account).performClick();
        tap(R.id.tv_login_ui_forgot_password);
        smsCode(R.id.et_retrieve_password_ui_input_phone_number, R.id.tv_retrieve_password_ui_verification_code,
                R.id.et_retrieve_password_ui_input_verification_code, "13800000002");
        tap(R.id.tv_retrieve_password_ui_next_step);
        await(() -> page(R.id.rl_set_new_password_layout).getVisibility() == View.VISIBLE);
        type(R.id.et_set_new_password_ui_input_password, "newpass1");
        type(R.id.et_set_new_password_ui_input_confirm_password, "newpass1");
        // Editing the first field after both fields matched disables submit again, so the match is
        // rechecked when the first field changes.
        type(R.id.et_set_new_password_ui_input_password, "newpass2");
        assertFalse(page(R.id.tv_set_new_password_ui_submit).isEnabled());

        setPassword(R.id.et_set_new_password_ui_input_password, R.id.et_set_new_password_ui_input_confirm_password,
                R.id.tv_set_new_password_ui_submit, "newpass1");
        awaitToast("密码设置成功");
        assertEquals("13800000002", account());
        logIn("13800000002", "newpass1");
        awaitToast("登录成功");
    }

    /**
     * Modify password checks the current password first. A wrong one shows a toast and closes the
     * page; the right one opens the set-password layout, and afterwards the new password must work
     * for a fresh login.
     */
    @Test
    public void modifyPasswordChecksTheOldOneFirst() throws Exception {
        PayGateServer.addAccount("bob1", "secret1");
        logIn("bob1", "secret1");
        awaitToast("登录成功");
        View modify = cashier.findViewById(R.id.tv_pay_hub_modify_password);
        modify.performClick();
        type(R.id.et_modify_password_ui_input_password, "wrong11");
        tap(R.id.tv_modify_password_ui_confirm);
        awaitToast("密码错误");
        assertFalse(LoginPage.getInstance().getDialog().isShowing());

        // The page has to be reopened from the cashier because the failed attempt closed the
        // dialog.
        modify.performClick();
        type(R.id.et_modify_password_ui_input_password, "secret1");
        tap(R.id.tv_modify_password_ui_confirm);
        await(() -> page(R.id.rl_set_password_modify_layout).getVisibility() == View.VISIBLE);
        setPassword(R.id.et_set_password_modify_ui_input_password, R.id.et_set_password_modify_ui_input_confirm_password,
                R.id.tv_set_password_modify_ui_submit, "secret2");
        awaitToast("密码设置成功");
        logIn("bob1", "secret2");
        awaitToast("登录成功");
    }
}
