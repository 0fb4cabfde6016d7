/*
 * One-click registration screen that shows a generated account's username and password, received
 * as the serialized UserAccount extra "curUser". Confirming makes that account current, saves it
 * as the last user and in the account list, then moves on to BindPhoneActivity. Going back returns
 * to LoginActivity. An agreement text with a tappable span is shown below the fields.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.openid.channel.view.UsernameInputView;

import org.json.JSONException;

/**
 * 一键注册页面
 */
public class OneRegisterActivity extends OpenIdBaseActivity implements
		android.view.View.OnClickListener {
	private static String TAG = "OneRegisterActivity";
	private LinearLayout inputLayout;
	private UsernameInputView usernameItem;
	private EditText usernameEdit;
	private PasswordInputView passwordItem;
	private EditText passwordEdit;
	private Button loginButton;
	private UserAccount currentUser;
	private String username;
	/**
	 * Copied from the incoming account in onCreate, before the init methods put them into the
	 * fields.
	 */
	private String password;

	private void initUsernameField() {
		usernameItem = new UsernameInputView(this, false, null);
		usernameEdit = usernameItem.getEditTextInput();
		usernameEdit.setText(this.username);
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.addView(usernameItem, usernameParams);
	}

	private void setProtocolText(String protocol, TextView htv) {
		SpannableString spannableString = new SpannableString(protocol);
		OneRegisterAgreementSpan urlSpan = new OneRegisterAgreementSpan(this);
		// The span skips the first and last characters: for a 10-character string it runs from
		// index 1 to 9 with the end exclusive, covering characters 1 through 8. The text needs at
		// least two characters, or the end would fall before the start.
		spannableString.setSpan(urlSpan, 1, protocol.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Appends instead of replacing, so any text already in the view stays in front.
		htv.append(spannableString);
		// 设置该句能点击
		htv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initPasswordField() {
		passwordItem = new PasswordInputView(this, false, null);
		this.passwordEdit = passwordItem.getEditTextInput();
		passwordEdit.setText(this.password);
		// HideReturnsTransformationMethod shows the generated password as plain text so the user
		// can read it.
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.addView(passwordItem, passwordParams);
	}

	private void jumpToBindPhone() {
		Intent intent = new Intent(this, BindPhoneActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack once the bind screen is opened.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always opens LoginActivity explicitly and closes this screen.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "login_btn")) {
			StatisticsReporter.onEvent("100018", null);
			// The account gets the displayed password first, then becomes current, is stored as
			// JSON under lastUserKey and is added to the account list; a JSON failure is only
			// logged and the flow continues.
			currentUser.setPassword(password);
			SessionManager.getInstance().setCurrentAccount(currentUser);

			Context context = SessionManager.getInstance().getAppContext();
			PreferenceStore storage = new PreferenceStore(context);
			try {
				storage.putString(SessionManager.lastUserKey, currentUser
						.toJson().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SessionManager.getInstance().addAccount(currentUser);

			jumpToBindPhone();
		} else if (v.getId() == ResourceUtil.getId(this,
				"iv_left_button_back")) {
			StatisticsReporter.onEvent("100021", null);
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The screen needs the "curUser" extra; its username and password are read before the
		// fields are built.
		currentUser = (UserAccount) intent.getSerializableExtra("curUser");
		username = currentUser.getUsername();
		password = currentUser.getPassword();
		this.getBackButton().setVisibility(View.VISIBLE);
		this.getBackButton().setOnClickListener(this);
		this.getRightButton().setVisibility(View.GONE);
		setTitle(ResourceUtil.getString(this,"ipay_openid_register_oneclick"));

		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_register"),
				this.getContentLayout());
		inputLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(
				this, "login_input_layout"));
		initUsernameField();
		initPasswordField();
		loginButton = ((Button) root.findViewById(ResourceUtil.getId(this,
				"login_btn")));

		// The login button is enabled only when both generated values are present and non-empty.
		if (username != null && password != null && !TextUtils.isEmpty(username)
				&& !TextUtils.isEmpty(password)) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
		loginButton.setOnClickListener(this);
		root.findViewById(ResourceUtil.getId(this, "register_oneclick")).setVisibility(View.GONE);
		TextView toastText = ((TextView) root.findViewById(ResourceUtil.getId(this,
				"toast_tv")));
		toastText.setText(ResourceUtil.getStringId(this,
				"ipay_openid_agreen_login"));
		TextView htv = ((TextView) root.findViewById(ResourceUtil.getId(this,
				"protocol_tv")));
		// The agreement string goes to setProtocolText, which makes all but its outer characters
		// tappable.
		String protocol = this.getResources().getString(
				ResourceUtil.getStringId(this, "ipay_openid_user_agreenment"));
		setProtocolText(protocol, htv);
	}
}
