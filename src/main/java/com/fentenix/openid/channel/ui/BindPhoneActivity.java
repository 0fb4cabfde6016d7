/*
 * Collects a phone number, SMS code and password, requests the code with a type-1 PaymentRequest
 * and binds with a LoginRequest. Both requests go through LoginManager, which posts results to
 * BindHandler. The handler turns a successful bind into onBindSuccess and a failed send into a
 * countdown reset. phoneNumber, verifyCode and password start empty and are the values that
 * updateNextButton checks and the requests send. fromSettings, read from the intent in onCreate,
 * decides where both back and success lead.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.request.PaymentRequest;
import com.fentenix.openid.channel.view.InputFieldView;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.ui.res.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 绑定手机: phone number, its SMS code and the account password. After login (or register) it ends
 * in name authentication or the login result; from the setting center ("isSettingEnter") it goes
 * back there. The checkbox lets the user skip binding on later logins.
 */
public class BindPhoneActivity extends OpenIdBaseActivity implements View.OnClickListener {
	PreferenceStore preferences;
	UserAccount account;
	EditText phoneEdit, codeEdit, passwordEdit;
	String phoneNumber = "", verifyCode = "", password = "";
	TextView getCodeButton;
	boolean codeSent;
	CountDownTextTimer countDownTimer;
	InputFieldView codeInputView;
	Button nextButton;
	private boolean fromSettings;
	private BindHandler handler = new BindHandler(this);

	/**
	 * A static class holding a weak reference, so a pending message cannot keep a destroyed
	 * activity alive. Messages that arrive after it is collected are dropped.
	 */
	private static class BindHandler extends Handler {
		WeakReference<BindPhoneActivity> activityRef;

		BindHandler(BindPhoneActivity activity) {
			activityRef = new WeakReference<BindPhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BindPhoneActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 20: bound; 33: no code was sent. Failures are toasted by the callbacks.
			if (msg.arg1 == 20) {
				activity.onBindSuccess();
			} else if (msg.arg1 == 33) {
				// codeSent stays true after this reset; only the countdown is restarted.
				activity.countDownTimer.reset();
			}
		}
	}

	private void onBindSuccess() {
		// The account taken from SessionManager in onCreate is given the new number, so later
		// screens reading it see the bound mobile.
		account.setMobile(phoneNumber);
		Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_bind_phone_success"), Toast.LENGTH_SHORT).show();
		// From settings, success goes through onBackPressed, which reopens SettingCenterActivity.
		// Otherwise goToNameAuthOrReturn decides between name authentication and the login result.
		if (fromSettings) {
			onBackPressed();
		} else {
			goToNameAuthOrReturn();
		}
	}

	/**
	 * Enabled with a valid number (11 digits, no leading 0), a requested code of 6 digits and a
	 * password of at least 6 characters.
	 */
	void updateNextButton() {
		// Example: 12345678901 (11 characters, first not '0') with a code requested, code 123456
		// and password abcdef enables the button. 01234567890, or a 5-digit code, keeps it off.
		// Only the length and the first character are checked; the numeric input type keeps other
		// characters out.
		nextButton.setEnabled(phoneNumber.length() == 11 && phoneNumber.charAt(0) != '0' && codeSent
				&& verifyCode.length() == 6 && password.length() >= 6);
	}

	@Override
	public void onBackPressed() {
		// From settings, back starts SettingCenterActivity and closes this screen. In the login
		// flow it defers to handleBack.
		if (fromSettings) {
			startActivity(new Intent(this, SettingCenterActivity.class));
			finish();
		} else {
			handleBack();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == getCodeButton) {
			// The countdown starts and codeSent is set before any reply arrives. A failed send
			// only resets the countdown through message 33.
			countDownTimer.start();
			LoginManager.getInstance().requestSmsCode(this,
					new PaymentRequest(1, phoneNumber, SessionManager.appId, account.getUserId()), handler);
			codeSent = true;
		} else if (v == nextButton) {
			// The password is encrypted with LoginManager.encryptPassword before it goes into the
			// request. BaseRequest then encrypts the whole message as well.
			LoginManager.getInstance().bindPhone(this, new LoginRequest(account.getUserId(), phoneNumber, verifyCode,
					LoginManager.encryptPassword(password)), handler);
		} else if (v == getBackButton()) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ResourceUtil.getString(this, "ipay_openid_bind_phone"));
		preferences = new PreferenceStore(this);
		// account must be non-null: getUserId and setMobile are called on it later with no check.
		account = SessionManager.getInstance().getCurrentAccount();
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
		LinearLayout inputLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(this, "login_input_layout"));

		// 手机号, its help button asks for the code
		AccountItem phoneItem = new AccountItem();
		phoneItem.setName(ResourceUtil.getString(this, "ipay_openid_phone"));
		phoneItem.setDesc(ResourceUtil.getString(this, "ipay_openid_phone_input_hint"));
		phoneItem.setHighlighted(true);
		phoneItem.setSummary(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
		InputFieldView phoneInput = new InputFieldView(this, phoneItem, new BindPhoneVerifyCallback(this));
		phoneEdit = phoneInput.getEditTextInput();
		// Caps the number at 11 characters, the exact length updateNextButton requires.
		phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCodeButton = phoneInput.getHelpTextBtn();
		// Starts disabled, so no code can be requested for the empty starting number.
		getCodeButton.setEnabled(false);
		getCodeButton.setOnClickListener(this);
		inputLayout.addView(phoneInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 验证码, starts with the tip icon
		AccountItem codeItem = new AccountItem();
		codeItem.setName(ResourceUtil.getString(this, "ipay_openid_verifycode"));
		codeItem.setDesc(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
		codeItem.setType(0);
		codeInputView = new InputFieldView(this, codeItem, new BindPhoneNumberCallback(this));
		codeEdit = codeInputView.getEditTextInput();
		// Six characters, the exact code length updateNextButton requires.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputLayout.addView(codeInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		PasswordInputView passwordInput = new PasswordInputView(this, new BindPhoneCodeCallback(this));
		passwordEdit = passwordInput.getEditTextInput();
		inputLayout.addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		nextButton = (Button) root.findViewById(ResourceUtil.getId(this, "submit_btn"));
		nextButton.setText(ResourceUtil.getString(this, "ipay_openid_next_step"));
		nextButton.setOnClickListener(this);
		// Ticks every 1000 ms over the base class's sessionTimeout and is handed getCodeButton. It
		// is created after that button exists.
		countDownTimer = new CountDownTextTimer(sessionTimeout, 1000L, getCodeButton);

		// Read after every view exists, because both branches below change views built above.
		fromSettings = getIntent().getBooleanExtra("isSettingEnter", false);
		if (fromSettings) {
			setRightButtonVisibility(View.GONE);
			getBackButton().setVisibility(View.VISIBLE);
			getBackButton().setOnClickListener(this);
			// In settings mode the tip area is hidden and the back button takes clicks. Only the
			// login flow shows the skip checkbox.
			root.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);
		} else {
			CheckBox skipCheckBox = (CheckBox) root.findViewById(ResourceUtil.getId(this, "skip_bind_checkbox"));
			skipCheckBox.setVisibility(View.VISIBLE);
			skipCheckBox.setOnCheckedChangeListener(new BindPhoneCheckedListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages and cancelling the countdown keeps late results or ticks from
		// touching views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		countDownTimer.cancel();
	}
}
