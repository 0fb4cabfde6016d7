/*
 * Shows the login screen for account and password, offers saved accounts in a drop-down popup, and
 * leads on to registration, one-click registration, password recovery, phone binding or the next
 * step after a successful login. Clicks go through onClick, which either opens another screen or
 * hands a request and the shared LoginHandler to LoginManager. Results come back as Messages on
 * that handler and are dispatched by their arg1 value to private methods. The account list loaded
 * in onCreate is shared by the account input, the popup adapter and selectAccount. The
 * LoginStateMonitor started in onCreate is stopped by whichever of finish or onDestroy runs first.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentenix.openid.channel.OpenIdManager;
import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.AuthorizeRequest;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.response.AuthInfoResponse;
import com.fentenix.openid.channel.response.LoginResponse;
import com.fentenix.openid.channel.device.DeviceInfo;
import com.fentenix.openid.channel.device.LoginStateMonitor;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.openid.channel.view.UsernameInputView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends OpenIdBaseActivity implements View.OnClickListener {
	private static String TAG = "LoginActivity";
	TextView helpText;
	EditText accountEdit, passwordEdit;
	UsernameInputView accountInput;
	PopupWindow accountPopup;
	/**
	 * Starts as true but onCreate replaces it with SessionManager.isForceLogin(). Every statistics
	 * event here sends it as the OpenIsForceLogin value, and onBackPressed uses it to choose
	 * between the home screen and leaving normally.
	 */
	boolean forceLogin = true;
	/**
	 * updateLoginButton and doLogin read these strings, not the EditText contents, and doLogin
	 * sends account as it stands. doLogin also overwrites password with the value it actually
	 * sends.
	 */
	String account = "", password = "";
	/**
	 * selectAccount sets this to true when the chosen account has a remembered non-empty password.
	 * doLogin then sends that stored password instead of encrypting the typed text.
	 */
	boolean passwordSaved = false;
	private ListView accountListView;
	private LoginStateMonitor loginStateMonitor;
	/**
	 * This one handler is passed to LoginManager and AccountListAdapter, so their results return
	 * to this activity's message queue.
	 */
	private LoginHandler handler = new LoginHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * activity alive. Each case checks for null because the activity may already be gone. Dispatch
	 * uses arg1, not what, and any arg1 without a case is ignored.
	 */
	private static class LoginHandler extends Handler {
		WeakReference<LoginActivity> activityRef;

		public LoginHandler(LoginActivity activity) {
			this.activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = this.activityRef.get();
			switch (msg.arg1) {
			case 16: {
				if (activity != null) {
					activity.onLoginSucceeded();
				}
				break;
			}
			case 38: {
				if (activity != null) {
					activity.goToOneRegister(msg);
				}
				break;
			}
			case 17: {
				if (activity != null) {
					activity.focusInvalidField(msg);
				}
				break;
			}
			case 39: {
				if (activity != null) {
					activity.reportOneClickRegisterFailed();
				}
				break;
			}
			case -1: {
				if (activity != null) {
					activity.handleAccountListChanged(msg);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private LinearLayout inputLayout;
	private PasswordInputView passwordInput;
	private Button registerButton, loginButton, oneClickRegisterButton;
	private CheckBox rememberPasswordCheckBox;
	private TextView forgetPasswordText;
	private List<UserAccount> accounts;
	private UserAccount selectedAccount;
	private AccountListAdapter accountAdapter;

	/**
	 * Turns the LoginResponse in msg.obj into a UserAccount, passes it to OneRegisterActivity as
	 * the curUser extra, then closes this screen. A null response returns before any screen change
	 * or statistics event.
	 */
	private void goToOneRegister(Message msg) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OpenIsForceLogin", forceLogin + "");
		LoginResponse loginResponse = (LoginResponse) msg.obj;
		if (loginResponse == null) {
			return;
		}

		Intent intent = new Intent(this, OneRegisterActivity.class);
		UserAccount account = new UserAccount();
		account.loadFromRegisterResponse(loginResponse);
		intent.putExtra("curUser", account);
		startActivity(intent);
		finish();
		StatisticsReporter.onEvent("100019", paramMap);
	}

	// lets the account list listener select an entry
	static void selectAccountAt(LoginActivity activity, int pos) {
		activity.selectAccount(pos);
	}

	/**
	 * Fills both fields and the checkbox from accounts at pos, which must be a valid index. If
	 * rememberPassword is true and a non-empty password is stored, the password field shows it and
	 * passwordSaved becomes true. If rememberPassword is false, the password field is cleared.
	 */
	private void selectAccount(int pos) {
		selectedAccount = accounts.get(pos);
		accountEdit.setText(selectedAccount.getUsername());
		// Puts the cursor after the last character of the filled-in username.
		accountEdit.setSelection(accountEdit.getText().length());
		rememberPasswordCheckBox.setChecked(selectedAccount.isRememberPassword());
		if (selectedAccount.isRememberPassword()) {
			passwordEdit.setText(selectedAccount.getPassword());
			if (selectedAccount.getPassword() != null && !selectedAccount.getPassword().isEmpty()) {
				passwordSaved = true;
			}
		} else {
			passwordEdit.setText("");
		}
	}

	private void focusInvalidField(Message msg) {
		// msg.obj must be an AuthInfoResponse. Any code other than the two checked below leaves
		// both fields untouched.
		AuthInfoResponse authResponse = (AuthInfoResponse) msg.obj;
		int errorCode = authResponse.getResult().code;
		// 200 refers to the account field, 201 to the password field
		if (200 == errorCode) {
			this.accountEdit.requestFocus();
			this.accountEdit.setText("");
		} else if (201 == errorCode) {
			this.passwordEdit.requestFocus();
			this.passwordEdit.setText("");
		}
	}

	private void reportOneClickRegisterFailed() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OpenIsForceLogin", forceLogin + "");
		StatisticsReporter.onEvent("100020", paramMap);
	}

	/**
	 * Brings the arrow's visibility and the list height back in line with the size of accounts.
	 * msg.obj holds a username; when it equals the current account text, both fields are cleared
	 * and the popup is closed.
	 */
	private void handleAccountListChanged(Message msg) {
		if (accounts.isEmpty()) {
			helpText.setVisibility(View.GONE);
		} else {
			helpText.setVisibility(View.VISIBLE);
		}
		updateListHeight();

		String username = (String) msg.obj;
		if (account.equals(username)) {
			this.accountEdit.setText("");
			this.passwordEdit.setText("");
			hideAccountPopup();
		}
	}

	/**
	 * Stores the remember-password choice on the session's current account before adding that
	 * account to the saved list, so the list keeps the choice. It then registers the user for
	 * statistics and continues through goAfterLogin.
	 */
	private void onLoginSucceeded() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OpenIsForceLogin", forceLogin + "");
		// save the account
		UserAccount userAccount = SessionManager.getInstance().getCurrentAccount();
		userAccount.setRememberPassword(rememberPasswordCheckBox.isChecked());
		SessionManager.getInstance().addAccount(userAccount);
		// user statistics
		StatisticsReporter.UserInfo userInfo = new StatisticsReporter.UserInfo(userAccount.getUsername(), userAccount.getUserId());
		StatisticsReporter.setUser(userInfo);
		StatisticsReporter.onEvent("100007", paramMap);
		// go to continue task
		goAfterLogin();
	}

	/**
	 * Builds the popup but does not show it. The width comes from inputLayout's measured width, so
	 * this must run after layout has measured that view; before that the width is 0. The adapter,
	 * click listener and height are set only when accounts is non-empty.
	 */
	final void buildAccountPopup() {
		String resLayoutName = "ipay_openid_account_listview_layout";
		int resLayoutId = ResourceUtil.getLayoutId(this, resLayoutName);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View listLayout = layoutInflater.inflate(resLayoutId, null);

		int listViewId = ResourceUtil.getId(this, "account_listview");
		accountListView = (ListView) listLayout.findViewById(listViewId);

		if (null != accounts && !accounts.isEmpty()) {
			accountAdapter = new AccountListAdapter(this, accounts, handler);
			accountListView.setAdapter(accountAdapter);
			accountListView.setOnItemClickListener(new LoginItemClickListener(this));
			updateListHeight();
		}

		this.accountPopup = new PopupWindow(listLayout, this.inputLayout.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outsideTouchable lets a touch outside the popup
		// dismiss it, which then runs the dismiss listener.
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
		accountPopup.setOutsideTouchable(true);
		accountPopup.setFocusable(true);
		accountPopup.setOnDismissListener(new LoginDismissListener(this));
	}

	/**
	 * Caps the list at three rows and lets it scroll beyond that. With 48px rows the list is 3 ×
	 * 48 = 144px. Needs accountAdapter and accountListView, which exist only after
	 * buildAccountPopup ran with a non-empty list.
	 */
	private void updateListHeight() {
		if (accounts.size() >= 3) {
			View listItemView = accountAdapter.getView(0, null, accountListView);
			// measure(0, 0) passes UNSPECIFIED specs, so the first row reports its natural height,
			// which is then used for the three-row cap.
			listItemView.measure(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3 * listItemView.getMeasuredHeight());
			accountListView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			accountListView.setLayoutParams(params);
		}
	}

	/**
	 * The user goes on to goToNameAuthOrReturn if a mobile number is set, or if a preference keyed
	 * by the username is true. Otherwise BindPhoneActivity opens and this screen closes. The
	 * preference defaults to false, so a user with no stored entry is sent to binding.
	 */
	private void goAfterLogin() {
		UserAccount userAccount = SessionManager.getInstance().getCurrentAccount();
		if (userAccount.getMobile() != null) {
			goToNameAuthOrReturn();
		} else {
			PreferenceStore preferenceStore = new PreferenceStore(this);
			boolean sIsSkipBinding = preferenceStore.getBoolean(userAccount.getUsername(), false);
			if (sIsSkipBinding) {
				goToNameAuthOrReturn();
			} else {
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void goToRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.setClass(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds a device registration request from the terminal id and appId and passes handler for
	 * the result. LoginHandler routes arg1 38 to goToOneRegister and 39 to
	 * reportOneClickRegisterFailed.
	 */
	private void startOneClickRegister() {
		String terminalId = DeviceInfo.getTerminalId(this);
		DeviceRegisterRequest regRequest = new DeviceRegisterRequest(2, SessionManager.appId, terminalId);
		LoginManager.getInstance().register(this, regRequest, handler);
	}

	private void setupAccountInput() {
		// Must run after onCreate has set inputLayout and accounts. The arrow text is hidden when
		// there are no saved accounts. It starts with a down-arrow drawable and a false tag, the
		// same state hideAccountPopup restores.
		this.accountInput = new UsernameInputView(this, new LoginUsernameCallback(this));
		this.accountEdit = accountInput.getEditTextInput();
		this.inputLayout.addView(accountInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.helpText = accountInput.getHelpTextBtn();
		helpText.setBackgroundDrawable(null);
		if (accounts.isEmpty()) {
			helpText.setVisibility(View.GONE);
		} else {
			helpText.setVisibility(View.VISIBLE);
		}

		Drawable helpTextDrawable = ResourceUtil.getDrawable(this, "ipay_openid_arrow_down");
		// setCompoundDrawables needs explicit bounds, so the drawable's minimum width and height
		// are set first.
		helpTextDrawable.setBounds(0, 0, helpTextDrawable.getMinimumWidth(), helpTextDrawable.getMinimumHeight());
		helpText.setCompoundDrawables(helpTextDrawable, null, null, null);
		helpText.setTag(Boolean.valueOf(false));
		helpText.setOnClickListener(new LoginArrowClickListener(this));
	}

	private void setupPasswordInput() {
		this.passwordInput = new PasswordInputView(this, new LoginPasswordCallback(this));
		this.passwordEdit = passwordInput.getEditTextInput();
		this.inputLayout.addView(passwordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	final void updateLoginButton() {
		// Needs at least 4 account characters and 6 password characters. For example, account
		// "user" and password "12345" give 4 and 5, so the button stays disabled.
		loginButton.setEnabled(account.length() >= 4 && password.length() >= 6);
	}

	/**
	 * Trims the typed password and removes inner spaces, so "12 34 56 " becomes "123456". A saved
	 * password replaces this text entirely; otherwise the cleaned text goes through
	 * encryptPassword. LoginHandler routes the reply's arg1 16 to onLoginSucceeded and 17 to
	 * focusInvalidField.
	 */
	private void doLogin() {
		password = passwordEdit.getText().toString().trim().replace(" ", "");
		if (passwordSaved) {
			password = selectedAccount.getPassword();
		} else {
			password = LoginManager.encryptPassword(password);
		}

		AuthorizeRequest authRequest = new AuthorizeRequest(1, SessionManager.appId, account, password);
		LoginManager.getInstance().authorize(this, authRequest, handler);
	}

	/**
	 * Dismisses the popup only if it exists and is showing. In every case it resets helpText's tag
	 * to false and its arrow to the down drawable, so helpText must already exist.
	 */
	protected void hideAccountPopup() {
		Context context = SessionManager.getInstance().getAppContext();
		if (this.accountPopup != null && this.accountPopup.isShowing()) {
			this.accountPopup.dismiss();
		}
		this.helpText.setTag(Boolean.valueOf(false));
		Drawable helpTextDrawable = ResourceUtil.getDrawable(context, "ipay_openid_arrow_down");
		helpTextDrawable.setBounds(0, 0, helpTextDrawable.getMinimumWidth(), helpTextDrawable.getMinimumHeight());
		this.helpText.setCompoundDrawables(helpTextDrawable, null, null, null);
	}

	@Override
	public void handleBack() {
		// Reports the event and calls returnLoginResult. It then sets the floating view's
		// visibility from the session's stored flag.
		StatisticsReporter.onEvent("100012", null);
		returnLoginResult();
		OpenIdManager.getInstance().setFloatingVisible(SessionManager.getInstance().isFloatingVisible());
	}

	@Override
	public void finish() {
		if (loginStateMonitor != null) {
			loginStateMonitor.stop();
			loginStateMonitor = null;
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OpenIsForceLogin", forceLogin + "");
		// When login is forced, back does not return to the caller. A home-screen intent starts
		// instead and this activity is not finished.
		if (forceLogin) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			StatisticsReporter.onEvent("100006", paramMap);
		} else {
			handleBack();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "register_btn")) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("OpenIsForceLogin", forceLogin + "");
			StatisticsReporter.onEvent("100008", paramMap);
			goToRegister();
		} else if (v.getId() == ResourceUtil.getId(this, "login_btn")) {
			doLogin();
		} else if (v.getId() == ResourceUtil.getId(this, "register_oneclick")) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("OpenIsForceLogin", forceLogin + "");
			StatisticsReporter.onEvent("100009", paramMap);
			startOneClickRegister();
		} else if (v.getId() == ResourceUtil.getId(this, "forget_password")) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("OpenIsForceLogin", forceLogin + "");
			StatisticsReporter.onEvent("100010", paramMap);
			Intent intent = new Intent(this, FindPasswordActivity.class);
			// Passes the current account text, which may be empty.
			intent.putExtra("account", this.account);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes the popup before the change, because its width was fixed from inputLayout's
		// measured width when the popup was built.
		hideAccountPopup();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		String resLayoutName = "ipay_openid_activity_layout_login";
		int resLayoutId = ResourceUtil.getLayoutId(this, resLayoutName);
		LinearLayout rootView = (LinearLayout) inflater.inflate(resLayoutId, super.getContentLayout());

		int loginInputLayoutId = ResourceUtil.getId(this, "login_input_layout");
		this.inputLayout = (LinearLayout) rootView.findViewById(loginInputLayoutId);

		accounts = SessionManager.getInstance().getAccountList();
		setupAccountInput();
		setupPasswordInput();

		int rememberPasswordCheckBoxId = ResourceUtil.getId(this, "remember_password_checkbox");
		rememberPasswordCheckBox = (CheckBox) rootView.findViewById(rememberPasswordCheckBoxId);
		int forgetPasswordId = ResourceUtil.getId(this, "forget_password");
		forgetPasswordText = (TextView) rootView.findViewById(forgetPasswordId);
		forgetPasswordText.setOnClickListener(this);

		int registerBtnId = ResourceUtil.getId(this, "register_btn");
		registerButton = (Button) rootView.findViewById(registerBtnId);
		int loginButtonId = ResourceUtil.getId(this, "login_btn");
		loginButton = (Button) rootView.findViewById(loginButtonId);
		int oneClickRegisterId = ResourceUtil.getId(this, "register_oneclick");
		oneClickRegisterButton = (Button) rootView.findViewById(oneClickRegisterId);

		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		oneClickRegisterButton.setOnClickListener(this);

		forceLogin = SessionManager.getInstance().isForceLogin();
		if (forceLogin) {
			// Hides the title bar's right button when login is forced.
			getRightButton().setVisibility(View.GONE);
		}

		loginStateMonitor = new LoginStateMonitor(this);
		loginStateMonitor.setListener(new LoginStatsCallback(this));
		loginStateMonitor.start();

		if (!(accounts == null || accounts.isEmpty())) {
			selectAccount(0);
		}

		// Call Service Phone Number
		int phoneNumberId = ResourceUtil.getId(this, "phoneNumber_tv");
		TextView phoneNumberTV = (TextView) rootView.findViewById(phoneNumberId);
		String numberString = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
		SpannableString spannableString = new SpannableString(numberString);
		LoginPhoneSpan phoneNumberSpan = new LoginPhoneSpan(this, numberString);
		// The span covers the whole string, from 0 to its length, so a tap anywhere on the number
		// reaches LoginPhoneSpan. LinkMovementMethod is what delivers those taps, and the
		// transparent highlight stops a colored flash on press.
		spannableString.setSpan(phoneNumberSpan, 0, numberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		phoneNumberTV.setHighlightColor(Color.TRANSPARENT);
		phoneNumberTV.append(spannableString);
		phoneNumberTV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so none is handled after destruction.
		this.handler.removeCallbacksAndMessages(null);
		if (loginStateMonitor != null) {
			loginStateMonitor.stop();
			loginStateMonitor = null;
		}
	}
}
