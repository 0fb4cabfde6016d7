/*
 * Shows the login dialog and sends login requests, and serves as the shared host for the other
 * account pages. A single instance, reached through getInstance, owns the Dialog, the inflated
 * root view, the callback and a PhoneEntry; RegisterPage and ModifyPasswordPage borrow these, so
 * open must run before either of them. open stores its arguments, builds and shows the dialog,
 * then calls initViews. initViews shows the login section of the shared layout and hides the rest.
 * A click on the login button puts up a loading dialog and sends the request, and
 * LoginAccountListener reacts to the reply.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.AccountFlow;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.account.cache.AccountRecord;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 登录UI界面
 * 
 */
public class LoginPage extends BaseView implements View.OnClickListener {
    final static String TAG = "q";
    /**
     * Handed to RegisterPage through getRequestData; that page fills in the phone number and code
     * before its register check.
     */
    private PhoneEntry requestData = new PhoneEntry();

    /**
     * Reused for every login attempt; doLogin overwrites all four fields before each request.
     */
    private AccountRecord loginRequest = new AccountRecord();
    /**
     * Cleared by release, so the next getInstance call builds a fresh page with new fields.
     */
    private static LoginPage instance = null;

    private TextView registerLink;
    EditText accountInput;
    EditText passwordInput;
    TextView loginButton;

    private LoginPage() {
    };

    public static synchronized LoginPage getInstance() {
        if (instance == null) {
            instance = new LoginPage();
        }
        return instance;
    }

    /**
     * Replaces any earlier dialog and root view on each call, so the borrowing pages pick up
     * whatever this method last created.
     */
    private void showDialog() {
        dialog = new Dialog(context, ResourceUtil.getStyleId(context, "custom_dialog"));
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ipay_ui_login_layout"), null);
        // The dialog cannot be dismissed with the back key; it closes only through dismissDialog
        // calls in this code.
        dialog.setCancelable(false);
        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The mode passed to open becomes the dialog window's width.
        lp.width = mode;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Reads both inputs at click time, so the request carries exactly what is on screen.
     */
    private void doLogin() {
        loginRequest.setAccountName(accountInput.getText().toString());
        loginRequest.setPassword(passwordInput.getText().toString());
        loginRequest.setToken("LP");
        loginRequest.setType(0);
        // A new listener is made per request and holds this page, so it can close this page's
        // dialog.
        AccountService.getInstance().login(loginRequest, new LoginAccountListener(this));
    }

    @Override
    public void initViews() {
        // Does nothing until showDialog has inflated the root view, which is why open calls
        // showDialog first.
        if (rootView == null) {
            return;
        }
        // All seven sections live in one layout shared by every account page; each page shows its
        // own section and hides the other six.
        rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.VISIBLE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);

        rootView.findViewById(ResourceUtil.getId(context, "iv_login_ui_close")).setOnClickListener(this);

        TextView titleView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_login_ui_title"));
        // pageName picks between the plain login title and the switch-account title; any other
        // value leaves the title text unchanged.
        if (pageName.equals("login_ui")) {
            titleView.setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login")));
        } else if (pageName.equals("switch_account_ui")) {
            titleView.setText(context.getString(ResourceUtil.getStringId(context, "ipay_person_center_change_account")));
        }

        accountInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "et_login_ui_input_account"));
        accountInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_account")));
        // Caps each input at 24 characters.
        accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
        focusAndShowInput(accountInput);

        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "et_login_ui_input_password"));
        passwordInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_pwd")));
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        loginButton = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_login_ui_click_btn"));
        String accountTxt = accountInput.getText().toString();
        String passwordTxt = passwordInput.getText().toString();
        // Sets the button's state for text already in the fields; for example, account "abc" with
        // password "123456" stays disabled because the account needs at least 4 characters.
        if (TextUtils.isEmpty(accountTxt) || accountTxt.length() < 4 || TextUtils.isEmpty(passwordTxt) || passwordTxt.length() < 6) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
        loginButton.setOnClickListener(this);
        View forgotView = rootView.findViewById(ResourceUtil.getId(context, "tv_login_ui_forgot_password"));
        // In switch-account mode the forgot-password and register links are hidden and disabled,
        // so their branches in onClick cannot be reached.
        if (pageName.equals("login_ui")) {
            forgotView.setOnClickListener(this);
        } else if (pageName.equals("switch_account_ui")) {
            forgotView.setVisibility(View.GONE);
            forgotView.setEnabled(false);
        }

        registerLink = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_login_ui_register_account"));
        if (pageName.equals("login_ui")) {
            registerLink.setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_regist_account")));
            registerLink.setOnClickListener(this);
        } else if (pageName.equals("switch_account_ui")) {
            registerLink.setVisibility(View.GONE);
            registerLink.setEnabled(false);
        }

        // The watchers keep the login button's state current as the user types; the password
        // watcher repeats the length rule above.
        accountInput.addTextChangedListener(new LoginAccountWatcher(this));
        passwordInput.addTextChangedListener(new LoginTextWatcher(this));
    }

    /**
     * Fields must be set before showDialog and initViews, which both read context, mode and
     * pageName.
     */
    public void open(Context context, int mode, String pageName, ResultCallback listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.pageName = pageName;
        showDialog();
        initViews();
    }

    @Override
    public void release() {
        // Clears the static instance after the base cleanup, so a stale page is not handed out
        // again.
        super.release();
        instance = null;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ResultCallback getCallback() {
        return listener;
    }

    public View getView() {
        return rootView;
    }

    public PhoneEntry getRequestData() {
        return requestData;
    }

    public void close() {
        dismissDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "iv_login_ui_close")) {
            dismissDialog(dialog);
        } else if (id == ResourceUtil.getId(context, "tv_login_ui_forgot_password")) {
            AccountFlow.openForgotPassword(context);
            com.fentenix.common.AccountFlow.reportEvent("login_click_forgetpw");
        } else if (id == ResourceUtil.getId(context, "tv_login_ui_click_btn")) {
            // Both casts need the page to have been opened with an Activity context.
            hideKeyboard((Activity) context, accountInput);
            hideKeyboard((Activity) context, passwordInput);
            // The loading dialog shown here is dismissed by LoginAccountListener in both its
            // success and error callbacks.
            LoadingDialog.show((Activity) context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_logining")));
            doLogin();
        } else if (id == ResourceUtil.getId(context, "tv_login_ui_register_account")) {
            AccountFlow.openRegister(context);
            com.fentenix.common.AccountFlow.reportEvent("login_click_register");
        }
    }
}
