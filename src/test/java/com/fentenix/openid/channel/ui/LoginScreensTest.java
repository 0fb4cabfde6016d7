/*
 * Drives the login SDK's activities end to end under Robolectric: each test starts from the game's
 * AppActivity, opens each screen from the intent the SDK fires, types into fields and taps
 * buttons. It then waits on the account server's recorded requests, toasts, dialogs,
 * CAAccount.calls or the JavaScript bridge's received list. account() and oneStepAccount() create
 * users directly through LoginManager with a Handler that captures the reply, then clear the
 * session so the UI starts logged out. open() turns the next queued intent into a built activity,
 * and awaitGameLogin() waits for the two bridge messages of a reported login. The SessionManager
 * singleton, the bridge list and AccountServer.realNamePolicy are static, so every test depends on
 * launch() and close() resetting them.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.sdkclass.LoginSDKTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.analytics.CAAccount;
import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.CommonParams;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.request.PaymentRequest;
import com.fentenix.openid.channel.request.UserAgreementConfig;
import com.fentenix.openid.channel.view.ConfirmDialog;
import com.fentenix.openid.channel.view.InputFieldView;
import com.fentenix.ui.res.ResourceUtil;

import example.api.AccountServer;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.sdkclass.LoginSDK;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login SDK's screens as the game opens them: LoginSDK.login() with no saved user shows the
 * login screen, and each job runs from there against the account server's stand-in. The setting
 * center and the screens under it open from a tap on the floating button after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Kept so close() can destroy the game activity after every test.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity game;
    /**
     * Last reply from LoginManager. Callers null it before each request and poll until it is set,
     * so a stale reply can never satisfy the wait.
     */
    private Message reply;

    /**
     * Runs on the main looper, where LoginManager's results arrive.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original Message once handleMessage
            // returns, which would wipe arg1 and the other fields.
            reply = Message.obtain(msg);
        }
    };

    @Before
    public void launch() throws Exception {
        AccountServer.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        // With no current account, LoginSDK.login() takes the no-user path and opens the login
        // screen.
        SessionManager.getInstance().setCurrentAccount(null);
        // The list is static. Clearing it lets awaitGameLogin's count of two see only this test's
        // messages.
        Cocos2dxJavascriptJavaBridge.received.clear();
    }

    @After
    public void close() {
        // One test sets the policy to 2. Resetting it keeps later logins from landing on the
        // real-name screen.
        AccountServer.realNamePolicy = 0;
        controller.destroy();
    }

    /** The screen the last one started, created as Android would. */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        // Screens start asynchronously, so this waits until an intent is queued.
        // getNextStartedActivity then removes it, so each open() consumes exactly one intent and
        // the next call waits for a new one.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Fails at once if the SDK started a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the real intent delivers its extras, such as UserID, and setup() runs
        // create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private LoginActivity loginScreen() throws Exception {
        LoginSDK.getInstance().login();
        return open(LoginActivity.class);
    }

    private static View view(Activity screen, String id) {
        // Views are found by resource name through ResourceUtil, so a renamed layout id breaks
        // lookups here.
        return screen.findViewById(ResourceUtil.getId(screen, id));
    }

    private static EditText row(Activity screen, String container, int index) {
        // The container holds one InputFieldView per row in layout order, and index picks one. On
        // the register screen, for example, row 0 is the name and row 1 the password.
        return ((InputFieldView) ((android.view.ViewGroup) view(screen, container)).getChildAt(index)).getEditTextInput();
    }

    private void awaitGameLogin(String name) throws Exception {
        // A reported login puts two messages on the bridge, which is why tests clear the list
        // before waiting for a second login.
        await(() -> Cocos2dxJavascriptJavaBridge.received.size() == 2);
        // LoginID() returns JSON, and its loginName must match the user just signed in.
        assertEquals(name, new JSONObject(LoginSDK.getInstance().LoginID()).getString("loginName"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** An account made at the server (password "secret1"), optionally with a bound phone. */
    private int account(String name, String phone) throws Exception {
        reply = null;
        // Account type 1 with the name and a password already passed through encryptPassword. The
        // server then knows "secret1" for later UI logins.
        LoginManager.getInstance().register(game, new DeviceRegisterRequest(1, SessionManager.appId, name,
                LoginManager.encryptPassword("secret1"), "t"), handler);
        await(() -> reply != null);
        // register leaves the new account as current, which is the only place the user id is read
        // from.
        int userId = SessionManager.getInstance().getCurrentAccount().getUserId();
        if (phone != null) {
            reply = null;
            // A code must be requested first, so AccountServer.smsCode(phone) has one for
            // bindPhone to send.
            LoginManager.getInstance().requestSmsCode(game, new PaymentRequest(1, phone, SessionManager.appId, userId), handler);
            await(() -> reply != null);
            reply = null;
            LoginManager.getInstance().bindPhone(game, new LoginRequest(userId, phone, AccountServer.smsCode(phone), "p"), handler);
            await(() -> reply != null);
            // The bind must succeed (arg1 20). Otherwise later steps that rely on the phone would
            // fail for an unrelated reason.
            assertEquals(20, reply.arg1);
        }
        // The account stays on the server, but the session is emptied so the UI flow begins logged
        // out.
        SessionManager.getInstance().setCurrentAccount(null);
        return userId;
    }

    private void logIn(LoginActivity login, String name, String password) {
        login.accountEdit.setText(name);
        login.passwordEdit.setText(password);
        // Taps without waiting; callers await whatever outcome they expect.
        view(login, "login_btn").performClick();
    }

    @Test
    public void logInReachesTheGameAndARememberedPasswordSignsInNextTime() throws Exception {
        account("anna", null);
        // Per the skip test, a true flag under the user's name marks binding as skipped, so this
        // login goes straight to the game.
        new PreferenceStore(game).putBoolean("anna", true); // binding skipped before
        logIn(loginScreen(), "anna", "secret1");
        awaitGameLogin("anna");
        // The password string the client actually sent, taken from the last request body and kept
        // for the remembered login.
        String sent = AccountServer.received.get(AccountServer.received.size() - 1).getJSONObject("Body").getString("PassWord");

        LoginSDK.getInstance().ExitLogin();
        // Idling runs whatever ExitLogin queued on the main looper before the bridge list is
        // cleared and login starts again.
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxJavascriptJavaBridge.received.clear();
        LoginActivity login = loginScreen();
        assertEquals("anna", login.accountEdit.getText().toString());
        // The field shows 16 characters, not the six typed. As the saved-accounts test shows, this
        // is the stored password cut to 16.
        assertEquals(16, login.passwordEdit.length());
        view(login, "login_btn").performClick();
        awaitGameLogin("anna");
        // The remembered login must send exactly the first request's PassWord, even though the
        // field shows a truncated value.
        assertEquals(sent, AccountServer.received.get(AccountServer.received.size() - 1).getJSONObject("Body").getString("PassWord"));
    }

    @Test
    public void theLoginButtonNeedsFourCharactersOfNameAndSixOfPassword() throws Exception {
        LoginActivity login = loginScreen();
        View button = view(login, "login_btn");
        login.accountEdit.setText("abc");
        login.passwordEdit.setText("123456");
        // "abc" is three characters, so the button stays off even with a six-character password.
        assertFalse(button.isEnabled());
        login.accountEdit.setText("ab cd");
        login.passwordEdit.setText("12345");
        // With "ab cd" the five-character password keeps it off. Once the password reaches six,
        // the spaced name is accepted.
        assertFalse(button.isEnabled());
        login.passwordEdit.setText("123456");
        assertTrue(button.isEnabled());
    }

    @Test
    public void aServerRefusalIsShownAndClearsTheAccount() throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, "nobody", "secret1");
        // The refusal arrives asynchronously, so the test polls until the server's error text
        // appears as a toast.
        await(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", login.accountEdit.getText().toString());
        // A refused login reports nothing to the game.
        assertTrue(Cocos2dxJavascriptJavaBridge.received.isEmpty());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        for (String name : new String[] {"bert", "bea"}) {
            UserAccount saved = new UserAccount();
            // bert remembers its password and bea does not. userId is just the name's length, and
            // the password strings are arbitrary text.
            saved.loadFromJson(new JSONObject().put("username", name).put("userId", name.length())
                    .put("password", "!!0001" + name + "-cipher-text").put("isRememberPwd", name.equals("bert")));
            SessionManager.getInstance().addAccount(saved);
        }
        LoginActivity login = loginScreen();
        // The screen fills from the most recently added account, bea. Because bea keeps no
        // password, the password field stays empty.
        assertEquals("bea", login.accountEdit.getText().toString());
        assertEquals("", login.passwordEdit.getText().toString());

        login.helpText.performClick();
        ListView list = (ListView) login.accountPopup.getContentView().findViewById(ResourceUtil.getId(login, "account_listview"));
        // The list shows newest first, so position 1 is bert. Picking it fills bert's stored
        // password cut to 16 characters.
        list.performItemClick(null, 1, 1);
        assertEquals("bert", login.accountEdit.getText().toString());
        assertEquals("!!0001bert-ciphe", login.passwordEdit.getText().toString());

        // Row 0 is bea. Deleting it must remove it from both the popup's adapter and
        // SessionManager's list.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getId(login, "delete_account_imageview")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bert", SessionManager.getInstance().getAccountList().get(0).getUsername());
        assertEquals(1, SessionManager.getInstance().getAccountList().size());
    }

    @Test
    public void registerEndsInBindingAndItsAgreementLinkOpensThePage() throws Exception {
        view(loginScreen(), "register_btn").performClick();
        RegisterActivity register = open(RegisterActivity.class);
        TextView protocol = (TextView) view(register, "protocol_tv");
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        CommonWebActivity page = open(CommonWebActivity.class);
        // The page's WebView is the content layout's first child, and it must have loaded the
        // configured agreement URL.
        assertEquals(UserAgreementConfig.getInstance().getAgreementUrl(),
                shadowOf((WebView) page.getContentLayout().getChildAt(0)).getLastLoadedUrl());
        view(page, "dialog_title_right_btn").performClick();
        assertTrue(page.isFinishing());
        // Closing the page finishes only the page, and registration continues underneath.
        assertFalse(register.isFinishing());

        row(register, "login_input_layout", 0).setText("carl");
        row(register, "login_input_layout", 1).setText("secret1");
        view(register, "login_btn").performClick();
        open(BindPhoneActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account is saved as JSON under SessionManager.lastUserKey.
        assertEquals("carl", new JSONObject(new PreferenceStore(game).getString(SessionManager.lastUserKey, "")).getString("username"));
    }

    @Test
    public void oneStepRegisterShowsTheMadeAccountThenBinding() throws Exception {
        view(loginScreen(), "register_oneclick").performClick();
        OneRegisterActivity made = open(OneRegisterActivity.class);
        // The generated name is read before submitting so it can be compared with the saved
        // account.
        String name = row(made, "login_input_layout", 0).getText().toString();
        // One-step register prefills an eight-character password.
        assertEquals(8, row(made, "login_input_layout", 1).length());
        view(made, "login_btn").performClick();
        open(BindPhoneActivity.class);
        // The new account is both first in the saved list and the current account.
        assertEquals(name, SessionManager.getInstance().getAccountList().get(0).getUsername());
        assertEquals(name, SessionManager.getInstance().getCurrentAccount().getUsername());
    }

    private BindPhoneActivity bindScreen(String name) throws Exception {
        // An account with no phone and no skip flag, so its login lands on BindPhoneActivity.
        account(name, null);
        logIn(loginScreen(), name, "secret1");
        return open(BindPhoneActivity.class);
    }

    @Test
    public void bindingThePhoneAfterLogInReachesTheGame() throws Exception {
        BindPhoneActivity bind = bindScreen("dora");
        bind.phoneEdit.setText("13800000001");
        assertTrue(bind.getCodeButton.isEnabled());
        bind.getCodeButton.performClick();
        // The server records the code per phone once the request arrives, so the test polls for
        // it.
        await(() -> AccountServer.smsCode("13800000001") != null);
        bind.codeEdit.setText(AccountServer.smsCode("13800000001"));
        bind.passwordEdit.setText("secret1");
        assertTrue(bind.nextButton.isEnabled());
        bind.nextButton.performClick();
        awaitGameLogin("dora");
        assertEquals("13800000001", SessionManager.getInstance().getCurrentAccount().getMobile());
    }

    @Test
    public void aWrongSmsCodeDoesNotBind() throws Exception {
        BindPhoneActivity bind = bindScreen("dirk");
        bind.phoneEdit.setText("13800000002");
        bind.getCodeButton.performClick();
        await(() -> AccountServer.smsCode("13800000002") != null);
        // Chooses whichever of two codes differs from the real one, so the code sent is always
        // wrong.
        bind.codeEdit.setText(AccountServer.smsCode("13800000002").equals("000000") ? "111111" : "000000");
        bind.passwordEdit.setText("secret1");
        bind.nextButton.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the bind screen open and reports nothing to the game.
        assertFalse(bind.isFinishing());
        assertTrue(Cocos2dxJavascriptJavaBridge.received.isEmpty());
    }

    @Test
    public void skippingBindingIsRememberedAndClosingReportsTheLogin() throws Exception {
        BindPhoneActivity bind = bindScreen("dana");
        ((android.widget.CheckBox) view(bind, "skip_bind_checkbox")).setChecked(true);
        // Ticking the box stores true under the user's name immediately, before the screen closes.
        assertTrue(new PreferenceStore(game).getBoolean("dana", false));
        // Closing the bind screen still reports the login to the game.
        view(bind, "dialog_title_right_btn").performClick();
        awaitGameLogin("dana");

        // a bind screen whose session holds no account saves nothing either way
        SessionManager.getInstance().setCurrentAccount(null);
        // Built straight from Robolectric with no intent, while the session holds no account.
        android.widget.CheckBox skip = (android.widget.CheckBox) view(Robolectric.buildActivity(BindPhoneActivity.class).setup().get(), "skip_bind_checkbox");
        skip.setChecked(true);
        skip.setChecked(false);
    }

    @Test
    public void findPasswordSendsACodeToTheBoundPhoneThenSetsTheNewPassword() throws Exception {
        // emma has a bound phone, so the reset code goes there.
        int userId = account("emma", "13800000003");
        LoginActivity login = loginScreen();
        login.accountEdit.setText("emma");
        view(login, "forget_password").performClick();
        FindPasswordActivity find = open(FindPasswordActivity.class);
        // The name typed on the login screen carries over into the recovery screen.
        assertEquals("emma", find.accountEdit.getText().toString());
        find.getCodeButton.performClick();
        // Waits for the screen's flag before the code is read, so the code is present at the
        // server.
        await(() -> find.accountVerified);
        find.codeEdit.setText(AccountServer.smsCode("13800000003"));
        assertTrue(find.submitButton.isEnabled());
        find.submitButton.performClick();

        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
        // The UserID extra tells the screen whose password to set. This screen has only two rows,
        // new and confirm.
        assertEquals(userId, modify.getIntent().getIntExtra("UserID", 0));
        row(modify, "login_input_layout", 0).setText("secret2");
        row(modify, "login_input_layout", 1).setText("secret2");
        view(modify, "submit_btn").performClick();
        open(LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameAuthenticationFillsTheServersFormThenReportsTheLogin() throws Exception {
        // Policy 2 makes this login open NameAuthActivity; close() resets it.
        AccountServer.realNamePolicy = 2;
        account("finn", "13800000004");
        logIn(loginScreen(), "finn", "secret1");
        NameAuthActivity auth = open(NameAuthActivity.class);
        row(auth, "verify_input_layout", 0).setText("张三");
        row(auth, "verify_input_layout", 1).setText("11010519491231002X");
        auth.phoneEdit.setText("13800000004");
        // The phone already has a code from binding. Waiting until it changes proves the help
        // button requested a new one.
        String bound = AccountServer.smsCode("13800000004");
        auth.helpTextBtn.performClick();
        await(() -> !bound.equals(AccountServer.smsCode("13800000004")));
        row(auth, "verify_input_layout", 3).setText(AccountServer.smsCode("13800000004"));
        row(auth, "verify_input_layout", 0).setText("");
        view(auth, "submitBtn").performClick();
        // An empty name is refused locally with a toast at once, before any request is sent.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        row(auth, "verify_input_layout", 0).setText("张三");
        view(auth, "submitBtn").performClick();
        // Success is shown in a ConfirmDialog that appears asynchronously, so the test waits until
        // it is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("认证成功", ((TextView) done.findViewById(ResourceUtil.getId(auth, "confirm_title"))).getText().toString());
        // The dialog's first button leads on to reporting the login to the game.
        done.findViewById(ResourceUtil.getId(auth, "confirm_first_btn")).performClick();
        awaitGameLogin("finn");
    }

    @Test
    public void aLongPressShowsTheVersion() throws Exception {
        LoginActivity login = loginScreen();
        view(login, "sub_activity_contentview").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The long press opens a dialog whose message is CommonParams.version.
        assertEquals(CommonParams.version, ((TextView) dialog.findViewById(ResourceUtil.getId(login, "confirm_message"))).getText().toString());
    }

    @Test
    public void closeAndBackOnTheLoginScreenTellTheGameTheLoginFailed() throws Exception {
        view(loginScreen(), "dialog_title_right_btn").performClick();
        assertEquals("loginFailed[{\"loginName\":\"\"}]", CAAccount.calls.get(CAAccount.calls.size() - 1));
        // Cleared so the second check cannot pass on the first entry. An empty list would make
        // get(-1) throw.
        CAAccount.calls.clear();
        loginScreen().onBackPressed();
        assertEquals("loginFailed[{\"loginName\":\"\"}]", CAAccount.calls.get(CAAccount.calls.size() - 1));
    }

    /** Logs in through LoginSDK (binding skipped), shows the floating button and taps it. */
    private SettingCenterActivity settingCenter(String name) throws Exception {
        // The skip flag lets the login reach the game even for an account without a phone.
        new PreferenceStore(game).putBoolean(name, true);
        logIn(loginScreen(), name, "secret1");
        awaitGameLogin(name);
        // Cleared so later awaitGameLogin calls count only new messages.
        Cocos2dxJavascriptJavaBridge.received.clear();
        LoginSDK.getInstance().GetIpayOpenid().setFloatingVisible(true);
        // With a user signed in, tapping the floating button opens the setting center.
        SessionManager.getInstance().getFloatingWindow().performClick();
        return open(SettingCenterActivity.class);
    }

    /** An account made by one-step register: account type 2, which may take a new name. */
    private String oneStepAccount() throws Exception {
        reply = null;
        // Account type 2 with only the app id and "t". The server picks the name, which is read
        // back from the current account.
        LoginManager.getInstance().register(game, new DeviceRegisterRequest(2, SessionManager.appId, "t"), handler);
        await(() -> reply != null);
        String name = SessionManager.getInstance().getCurrentAccount().getUsername();
        SessionManager.getInstance().setCurrentAccount(null);
        return name;
    }

    private static ListView menu(SettingCenterActivity settings, int pick) {
        ListView menu = (ListView) view(settings, "menus_list");
        // A negative pick returns the menu without tapping anything.
        if (pick >= 0) {
            menu.performItemClick(null, pick, pick);
        }
        return menu;
    }

    private static Object item(ListView menu, int position, String key) {
        // Each menu entry is a Map keyed by itemTitle and itemTag.
        return ((Map<?, ?>) menu.getItemAtPosition(position)).get(key);
    }

    @Test
    public void theFloatingButtonShowsAndHidesAndSdkScreensHideItWhileOpen() throws Exception {
        account("gina", "13800000010");
        SettingCenterActivity settings = settingCenter("gina");
        View floating = SessionManager.getInstance().getFloatingWindow();
        // The floating button is hidden while the setting center is open and shows again once back
        // is tapped.
        assertEquals(View.GONE, floating.getVisibility());
        view(settings, "iv_left_button_back").performClick();
        assertEquals(View.VISIBLE, floating.getVisibility());
        LoginSDK.getInstance().GetIpayOpenid().setFloatingVisible(false);
        assertEquals(View.GONE, floating.getVisibility());
    }

    @Test
    public void theTapOpensTheLoginWithoutAUserAndTheMenuWithOne() throws Exception {
        view(loginScreen(), "dialog_title_right_btn").performClick();
        // With no user signed in, the same tap opens the login screen instead.
        SessionManager.getInstance().getFloatingWindow().performClick();
        open(LoginActivity.class);

        account("hugo", "13800000012");
        ListView menu = menu(settingCenter("hugo"), -1);
        assertEquals(3, menu.getCount());
        assertEquals("修改密码", item(menu, 0, "itemTitle"));
        assertEquals("解绑手机", item(menu, 1, "itemTitle"));
        // The bound phone appears masked: 13800000012 becomes 138****0012, keeping the first three
        // and last four digits.
        assertEquals("138****0012", item(menu, 1, "itemTag"));
        assertEquals("退出", item(menu, 2, "itemTitle"));
    }

    @Test
    public void aOneStepAccountTakesANewNameAndLogsInUnderIt() throws Exception {
        String name = oneStepAccount();
        SettingCenterActivity settings = settingCenter(name);
        // For a one-step account, entry 0 carries the current name as its tag, and tapping it
        // opens the rename screen.
        assertEquals(name, item(menu(settings, 0), 0, "itemTag"));
        ModifyUserNameActivity modify = open(ModifyUserNameActivity.class);
        row(modify, "login_input_layout", 1).setText("secret1");
        // Row 1 takes the password and row 2 the new name.
        row(modify, "login_input_layout", 2).setText("ivan1");
        view(modify, "submit_btn").performClick();
        // A rename sends the user back to the login screen, where the new name and the old
        // password sign in.
        LoginActivity login = open(LoginActivity.class);
        assertEquals("用户名修改成功", ShadowToast.getTextOfLatestToast());
        logIn(login, "ivan1", "secret1");
        awaitGameLogin("ivan1");
    }

    @Test
    public void changingThePasswordInTheSettingsLogsOutToTheLoginScreen() throws Exception {
        int userId = account("jack", "13800000013");
        menu(settingCenter("jack"), 0);
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
        // Row 0 is prefilled with the name. Rows 1 to 3 take the old, new and confirmed password.
        assertEquals("jack", row(modify, "login_input_layout", 0).getText().toString());
        row(modify, "login_input_layout", 1).setText("secret1");
        row(modify, "login_input_layout", 2).setText("secret2");
        row(modify, "login_input_layout", 3).setText("secret2");
        view(modify, "submit_btn").performClick();
        open(LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The last request's body must name this account's UserID.
        assertEquals(userId, AccountServer.received.get(AccountServer.received.size() - 1).getJSONObject("Body").getInt("UserID"));
        // After the change, the saved password is cleared and the user is logged out.
        assertNull(SessionManager.getInstance().getAccountList().get(0).getPassword());
        assertNull(SessionManager.getInstance().getCurrentAccount());
    }

    @Test
    public void bindingInTheSettingsReturnsThereAndUnbindingClearsThePhone() throws Exception {
        account("kate", null);
        // For an account without a phone, entry 1 opens binding.
        menu(settingCenter("kate"), 1);
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        bind.phoneEdit.setText("13800000014");
        bind.getCodeButton.performClick();
        await(() -> AccountServer.smsCode("13800000014") != null);
        bind.codeEdit.setText(AccountServer.smsCode("13800000014"));
        bind.passwordEdit.setText("secret1");
        bind.nextButton.performClick();

        // Binding started from the settings returns to the settings, not to the game.
        SettingCenterActivity settings = open(SettingCenterActivity.class);
        assertEquals("138****0014", item(menu(settings, 1), 1, "itemTag"));
        // Tapping the bound entry opens a dialog, and its second button leads to the unbind
        // screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(settings, "confirm_second_btn")).performClick();
        UnbindPhoneActivity unbind = open(UnbindPhoneActivity.class);
        String bound = AccountServer.smsCode("13800000014");
        ((InputFieldView) ((android.view.ViewGroup) view(unbind, "login_input_layout")).getChildAt(1)).getHelpTextBtn().performClick();
        // Row 1's help button requests a fresh code, so the test waits until the code differs from
        // the binding one.
        await(() -> !bound.equals(AccountServer.smsCode("13800000014")));
        unbind.verifyCodeEditText.setText(AccountServer.smsCode("13800000014"));
        unbind.submitButton.performClick();
        settings = open(SettingCenterActivity.class);
        assertTrue(unbind.isFinishing());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(SessionManager.getInstance().getCurrentAccount().getMobile());
        // After unbinding, the phone is gone from the account and entry 1 offers binding again.
        assertEquals("绑定手机", item(menu(settings, -1), 1, "itemTitle"));
    }

    @Test
    public void exitInTheSettingsLogsOutAndTellsTheGame() throws Exception {
        account("liam", "13800000015");
        SettingCenterActivity settings = settingCenter("liam");
        menu(settings, 2);
        assertTrue(settings.isFinishing());
        assertEquals("用户退出", ShadowToast.getTextOfLatestToast());
        assertEquals("logout[]", CAAccount.calls.get(CAAccount.calls.size() - 1));
        // Exit also empties the last-user preference.
        assertEquals("", new PreferenceStore(game).getString(SessionManager.lastUserKey, ""));
    }

    @Test
    public void leavingTheSettingsReportsTheLoginAgain() throws Exception {
        account("mia", "13800000016");
        SettingCenterActivity settings = settingCenter("mia");
        // Backing out of the settings closes them and reports the login to the game again.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        awaitGameLogin("mia");
    }

    @Test
    public void theModifyScreensRefuseAnUnchangedOrTakenNameAndUnmatchedPasswords() throws Exception {
        // olga is made first so that renaming to it hits a taken name.
        account("olga", null);
        String name = oneStepAccount();
        menu(settingCenter(name), 0);
        ModifyUserNameActivity rename = open(ModifyUserNameActivity.class);
        row(rename, "login_input_layout", 1).setText("secret1");
        row(rename, "login_input_layout", 2).setText(name);
        view(rename, "submit_btn").performClick();
        // The unchanged name is refused locally, and the new-name field is cleared.
        assertEquals("新用户名不能与原用户名相同", ShadowToast.getTextOfLatestToast());
        assertEquals("", row(rename, "login_input_layout", 2).getText().toString());
        row(rename, "login_input_layout", 2).setText("olga");
        view(rename, "submit_btn").performClick();
        // The taken name is refused by the server, so the test polls for its toast.
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());

        rename.onBackPressed();
        // For this one-step account, entry 1 opens the password change.
        menu(open(SettingCenterActivity.class), 1);
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
        row(modify, "login_input_layout", 1).setText("secret1");
        row(modify, "login_input_layout", 2).setText("secret2");
        row(modify, "login_input_layout", 3).setText("secret3");
        view(modify, "submit_btn").performClick();
        // Mismatched new passwords are refused before any request is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        row(modify, "login_input_layout", 2).setText("secret1");
        row(modify, "login_input_layout", 3).setText("secret1");
        view(modify, "submit_btn").performClick();
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused, the new field is cleared, and the screen
        // stays open.
        assertEquals("", row(modify, "login_input_layout", 2).getText().toString());
        assertFalse(modify.isFinishing());
    }
}
