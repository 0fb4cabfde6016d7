/*
 * Changes or sets a password in one of two modes chosen by the isSettingEnter extra. Entered from
 * settings, it shows username and old-password fields and sends a ChangePasswordRequest for the
 * session's current account. Otherwise it shows only the new and confirm fields and sends a
 * SetPasswordRequest for the UserID extra. onClick and updateSubmitButton read the oldPassword,
 * newPassword and confirmPassword strings rather than the EditText text. Results come back to
 * ModifyPasswordHandler, which reports statistics and, on success, logs out and returns to
 * LoginActivity.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.ParamPair;
import com.fentenix.openid.channel.request.ChangePasswordRequest;
import com.fentenix.openid.channel.request.SetPasswordRequest;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.openid.channel.view.UsernameInputView;

import java.util.List;

public class ModifyPasswordActivity extends OpenIdBaseActivity implements View.OnClickListener {
	private static String TAG = "ModifyPasswordActivity";
	private EditText accountEdit;
	EditText passwordEdit, newPasswordEdit, confirmEdit;
	String oldPassword = "", newPassword = "", confirmPassword = "";
	private boolean fromSettings;
	private LinearLayout inputLayout;
	private UsernameInputView accountInput;
	private PasswordInputView passwordInput, newPasswordInput, confirmInput;
	private Button submitButton;

	private UserAccount currentAccount;
	/**
	 * Created during construction with Looper.myLooper(), so results are handled on the thread
	 * that built the activity.
	 */
	private ModifyPasswordHandler handler = new ModifyPasswordHandler(Looper.myLooper());

	/**
	 * Every message must carry a BaseResponse in obj, since getResult is read before the switch.
	 * arg1 24 and 36 show the success toast and return to login; 25 and 37 only report statistics;
	 * other values do nothing.
	 */
	class ModifyPasswordHandler extends Handler {
		public ModifyPasswordHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseResponse response = (BaseResponse) msg.obj;
			String errorMessage = response.getResult().message;

			Context context = SessionManager.getInstance().getAppContext();

			switch (msg.arg1) {
			case 24: {
				StatisticsReporter.onEvent("100029", null);
				Toast.makeText(context, ResourceUtil.getStringId(context, "ipay_openid_password_modify_success"), Toast.LENGTH_SHORT)
						.show();

				// clear up password in the cache
				List<UserAccount> accounts = SessionManager.getInstance().getAccountList();
				// Blanks the stored password of the first saved account whose user id matches the
				// current account, then saves the whole list back, so the old password is no
				// longer filled in at login.
				if (accounts != null) {
					for (int i = 0; i < accounts.size(); i++) {
						UserAccount account = accounts.get(i);
						if (account.getUserId() == currentAccount.getUserId()) {
							account.setPassword("");
							accounts.set(i, account);
							break;
						}
					}
					SessionManager.getInstance().saveAccountList(accounts);
				}

				returnToLogin();

				break;
			}
			case 25: {
				StatisticsReporter.onEvent("100030", null);
				break;
			}
			case 36: {
				StatisticsReporter.onEvent("100046", null);
				Toast.makeText(context, ResourceUtil.getStringId(context, "ipay_openid_password_modify_success"), Toast.LENGTH_SHORT)
						.show();
				returnToLogin();
				break;
			}
			case 37: {
				StatisticsReporter.onEvent("100047", null);
				break;
			}
			}
		}
	}

	private void addAccountField() {
		if (fromSettings) {
			this.accountInput = new UsernameInputView(this, false, null);
			this.accountInput.getTitleView().setText(ResourceUtil.getString(this, "ipay_openid_login_username"));
			this.accountInput.getTitleView().setCompoundDrawables(null, null, null, null);
			this.accountEdit = accountInput.getEditTextInput();
			accountEdit.setText(currentAccount.getUsername());
			this.inputLayout.addView(accountInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addPasswordField() {
		if (fromSettings) {
			this.passwordInput = new PasswordInputView(this, new ModifyPasswordOldCallback(this));
			this.passwordInput.getTitleView().setText(ResourceUtil.getString(this, "ipay_openid_login_password"));
			this.passwordInput.getTitleView().setCompoundDrawables(null, null, null, null);
			this.passwordEdit = passwordInput.getEditTextInput();
			passwordEdit.requestFocus();
			this.inputLayout.addView(passwordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addNewPasswordField() {
		this.newPasswordInput = new PasswordInputView(this, new ModifyPasswordNewCallback(this));
		this.newPasswordInput.getTitleView().setText(ResourceUtil.getString(this, "ipay_openid_new_password"));
		this.newPasswordInput.getTitleView().setCompoundDrawables(null, null, null, null);
		this.newPasswordEdit = newPasswordInput.getEditTextInput();
		this.inputLayout.addView(newPasswordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addConfirmField() {
		this.confirmInput = new PasswordInputView(this, new ModifyPasswordConfirmCallback(this));
		this.confirmInput.getTitleView().setText(ResourceUtil.getString(this, "ipay_openid_certain_password"));
		this.confirmInput.getTitleView().setCompoundDrawables(null, null, null, null);
		this.confirmEdit = confirmInput.getEditTextInput();
		this.inputLayout.addView(confirmInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Starts LoginActivity and finishes this screen, then calls the inherited logout.
	 */
	public void returnToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		logout();
	}

	protected void updateSubmitButton() {
		// The old password counts only in settings mode, and each counted field needs at least 6
		// characters. Outside settings, new "abcdef" and confirm "abcdef" enable the button even
		// with an empty old password. In settings mode, an old password of 5 characters keeps it
		// disabled.
		if ((fromSettings && oldPassword.length() < 6) || newPassword.length() < 6 || confirmPassword.length() < 6) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent;
		// Returns by starting SettingCenterActivity or LoginActivity explicitly and finishing,
		// rather than by popping the back stack.
		if (fromSettings) {
			intent = new Intent(this, SettingCenterActivity.class);
			StatisticsReporter.onEvent("100031", null);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == getBackButton()) {
			onBackPressed();
		} else if (v == submitButton) {
			// A mismatch or an unchanged password shows a toast and then falls through to clear
			// the confirm field; the unchanged case also clears the new-password field. Only the
			// request path returns early, which keeps the confirm text.
			if (!confirmPassword.equals(newPassword)) {
				Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_certain_password_error"), Toast.LENGTH_SHORT).show();
			} else if (newPassword.equals(this.oldPassword)) {
				// toast password not changed
				Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_new_password_same_old"), Toast.LENGTH_SHORT).show();
				newPasswordEdit.setText("");
			} else {
				String oldEncryptPassword = "";
				String newEncryptPassword = "";
				try {
					oldEncryptPassword = LoginManager.encryptPassword(oldPassword);
					newEncryptPassword = LoginManager.encryptPassword(newPassword);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String statCode;
				if (this.fromSettings) {
					statCode = "100028";
					ChangePasswordRequest request = new ChangePasswordRequest(currentAccount.getUserId(), oldEncryptPassword,
							newEncryptPassword);
					LoginManager.getInstance().changePassword(this, request, handler);
				} else {
					statCode = "100045";
					// The new password is sent as the single PassWord parameter.
					ParamPair[] params = new ParamPair[1];
					ParamPair paramPair = new ParamPair();
					paramPair.paramName = "PassWord";
					paramPair.paramValue = newEncryptPassword;
					params[0] = paramPair;
					// UserID comes from the launching intent and is 0 when the extra is absent.
					int userId = getIntent().getIntExtra("UserID", 0);
					SetPasswordRequest request = new SetPasswordRequest(userId, params);
					LoginManager.getInstance().verifyCode(this, request, handler);
				}
				StatisticsReporter.onEvent(statCode, null);
				return;
			}
			confirmEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRightButtonVisibility(View.GONE);
		super.setTitle(ResourceUtil.getString(this, "ipay_openid_modify_password"));

		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);

		String resLayoutName = "ipay_openid_activity_layout_common";
		int resLayoutId = ResourceUtil.getLayoutId(this, resLayoutName);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout rootView = (LinearLayout) inflater.inflate(resLayoutId, super.getContentLayout());

		int loginInputLayoutId = ResourceUtil.getId(this, "login_input_layout");
		this.inputLayout = (LinearLayout) rootView.findViewById(loginInputLayoutId);
		this.currentAccount = SessionManager.getInstance().getCurrentAccount();
		this.fromSettings = getIntent().getBooleanExtra("isSettingEnter", false);
		addAccountField();
		addPasswordField();
		addNewPasswordField();
		addConfirmField();

		int submitButtonId = ResourceUtil.getId(this, "submit_btn");
		this.submitButton = (Button) rootView.findViewById(submitButtonId);
		submitButton.setOnClickListener(this);
		submitButton.setText(ResourceUtil.getString(this, "ipay_openid_certain"));
		int tipLayoutId = ResourceUtil.getId(this, "tip_layout");
		rootView.findViewById(tipLayoutId).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
