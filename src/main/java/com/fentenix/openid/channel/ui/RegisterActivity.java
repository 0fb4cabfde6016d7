/*
 * Runs the registration screen, with username and password inputs, a register button, a one-click
 * register button, and a clickable agreement text. The register button sends a type 1
 * DeviceRegisterRequest with the account and encrypted password. One-click sends a type 2 request
 * carrying only the app and device ids. LoginManager.register answers through ResultHandler, which
 * switches on msg.arg1. Code 18 saves the current account and opens BindPhoneActivity, 19 handles
 * a failure, and 38 opens OneRegisterActivity with the returned account. Most paths, including 39,
 * report an analytics event, and back always returns to LoginActivity.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.DeviceInfo;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.response.LoginResponse;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.openid.channel.view.UsernameInputView;

import org.json.JSONException;

public class RegisterActivity extends OpenIdBaseActivity implements View.OnClickListener
{
    private static String TAG = "RegisterActivity";

    private EditText accountEdit;
    private EditText passwordEdit;

    private Button loginButton;

    private Button oneClickButton;

    private LinearLayout inputLayout;

    private UsernameInputView accountInput;
    private PasswordInputView passwordInput;


    /**
     * Bound to the looper of the thread that constructs the activity, normally the main thread, so
     * handleMessage can update views directly.
     */
    private ResultHandler resultHandler = new ResultHandler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBackButton().setVisibility(View.VISIBLE );
        getBackButton().setOnClickListener(this);
        getRightButton().setVisibility(View.GONE);
        setTitle(ResourceUtil.getString(this, "ipay_openid_register"));
        //布局文件中写入主要内容
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout content = (LinearLayout)layoutInflater.inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_register"), this.getContentLayout());

        inputLayout = (LinearLayout)content.findViewById(ResourceUtil.getId(this, "login_input_layout"));

        // The order here sets the visual order: the username field is added to inputLayout above
        // the password field.
        addAccountInput();
        addPasswordInput();

        loginButton = (Button) content.findViewById(ResourceUtil.getId(this, "login_btn"));
        loginButton.setText(ResourceUtil.getString(this, "ipay_openid_register"));

        //快速注册按钮初始化
        oneClickButton = (Button)content.findViewById(ResourceUtil.getId(this, "register_oneclick"));
        oneClickButton.setText(ResourceUtil.getString(this, "ipay_openid_register_oneclick"));

        loginButton.setOnClickListener(this);
        oneClickButton.setOnClickListener(this);

        TextView protTextView = (TextView) content.findViewById(ResourceUtil.getId(this, "protocol_tv"));
        appendAgreement(getResources().getString(ResourceUtil.getStringId(this, "ipay_openid_user_agreenment")), protTextView);
    }

    private void addAccountInput(){
        accountInput = new UsernameInputView(this, new RegisterFirstCallback(this));
        accountEdit = accountInput.getEditTextInput();
        inputLayout.addView(accountInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void appendAgreement(String tvText, TextView tv){
        SpannableString ss = new SpannableString(tvText);
        // The span leaves out the first and last characters. A 10-character string makes indexes 1
        // through 8 clickable, and the string needs at least two characters for the range to be
        // valid.
        ss.setSpan(new RegisterAgreementSpan(this),
                1,
                tvText.length() -1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ss);
        // Without a link movement method the TextView does not deliver taps to spans, so the
        // agreement text would not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addPasswordInput(){
        passwordInput = new PasswordInputView(this, new RegisterSecondCallback(this));
        passwordEdit = passwordInput.getEditTextInput();
        inputLayout.addView(passwordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBackPressed() {
        // Back does not report a login result; it swaps this screen for LoginActivity.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    final void updateLoginButton() {
        // All spaces are stripped before counting. For example, " ab c " becomes "abc" with length
        // 3, so the button stays disabled until the username has 4 characters and the password has
        // 6.
        String username = accountEdit.getText().toString().trim().replace(" ","");
        int userLen = username.length();
        String password = passwordEdit.getText().toString().trim().replace(" ","");
        int passLen = password.length();
        if (userLen < 4 || passLen < 6) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    private void doLogin() {
        String deviceId = DeviceInfo.getTerminalId(this);
        // Only trimmed here; inner spaces remain, unlike the counts in updateLoginButton. "a b c
        // d" enables the button as 4 characters but is sent as "a b c d".
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Type 1 carries the account and the password after LoginManager.encryptPassword; the
        // plain password is never put into the request.
        DeviceRegisterRequest loginRequest = new DeviceRegisterRequest(1, SessionManager.appId, account,
                LoginManager.encryptPassword(password), deviceId);
        LoginManager.getInstance().register(this, loginRequest, resultHandler);
    }

    class ResultHandler extends Handler{

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context =  SessionManager.getInstance().getAppContext();
            String analyticsId = null;
            // Both lines read the response before the switch, so every message needs a
            // LoginResponse with a result in obj.
            LoginResponse response = (LoginResponse)msg.obj;
            String errCause = response.getResult().message;
            switch(msg.arg1){
                //注册成功
                case 18:
                    Toast.makeText(context, ResourceUtil.getString(context, "ipay_openid_register_success"), Toast.LENGTH_SHORT)
                            .show();
                    try{
                        PreferenceStore preferenceStore = new PreferenceStore(context);
                        // The success path expects LoginManager to have set the current account
                        // already; its JSON becomes the saved last user.
                        UserAccount localAccount = SessionManager.getInstance().getCurrentAccount();
                        preferenceStore.putString(SessionManager.lastUserKey, localAccount.toJson().toString());
                        SessionManager.getInstance().addAccount(localAccount);

                        StatisticsReporter.UserInfo userInfo = new StatisticsReporter.UserInfo(localAccount
                                .getUsername(), localAccount.getUserId());
                        StatisticsReporter.setUser(userInfo);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(RegisterActivity.this, BindPhoneActivity.class);
                    RegisterActivity.this.startActivity(intent);
                    RegisterActivity.this.finish();
                    analyticsId = "100015";
                    break;
                //注册失败
                case 19:
                    // Result code 204 clears and refocuses the username field; any other failure
                    // code leaves both inputs as they are.
                    if(response.getResult().code == 204){
                        accountEdit.requestFocus();
                        accountEdit.setText("");
                    }

                    analyticsId = "100016";
                    break;
                case 38:
                    if(response == null){
                        return ;
                    }
                    Intent oneRegisterIntent = new Intent(RegisterActivity.this, OneRegisterActivity.class);
                    UserAccount account = new UserAccount();
                    // One-click registration gets its account from the response instead of the
                    // session, and passes it on under the "curUser" extra.
                    account.loadFromRegisterResponse(response);
                    oneRegisterIntent.putExtra("curUser", account);
                    RegisterActivity.this.startActivity(oneRegisterIntent);
                    RegisterActivity.this.finish();
                    analyticsId = "100019";
                    break;
                case 39:
                    analyticsId = "100020";
                    break;
            }

            // Any arg1 outside 18, 19, 38 and 39 leaves analyticsId null, so no event is sent.
            if(analyticsId != null){
                StatisticsReporter.onEvent(analyticsId, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click looks up the resource ids again and compares them with the clicked view's id.
        if (v.getId() == ResourceUtil.getId(this, "login_btn"))
        {
            StatisticsReporter.onEvent("100013", null);
            doLogin();
        } else if (v.getId() == ResourceUtil.getId(this, "iv_left_button_back"))
        {
            StatisticsReporter.onEvent("100017", null);
            onBackPressed();
        }else if(v.getId() == ResourceUtil.getId(this, "register_oneclick")){
            StatisticsReporter.onEvent("100014", null);
            String deviceId = DeviceInfo.getTerminalId(this);
            // Type 2 sends no account or password, only the app id and the device terminal id.
            DeviceRegisterRequest registerRequest = new DeviceRegisterRequest(2, SessionManager.appId, deviceId);
            LoginManager.getInstance().register(this, registerRequest, resultHandler);
        }
    }
}
