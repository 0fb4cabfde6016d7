/*
 * Shows the current account's masked mobile and a six-digit code field. Tapping get-code starts a
 * countdown and asks LoginManager for an SMS code. Submit sends an unbind request with the typed
 * code, and UnbindHandler handles the results by arg1. Success clears the cached mobile and
 * reopens SettingCenterActivity, and back goes there as well.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;

import java.lang.ref.WeakReference;

/**
 * 设置中心-解绑手机页面
 */
public class UnbindPhoneActivity extends OpenIdBaseActivity implements View.OnClickListener {
	private static String logTag = "UnbindPhoneActivity";

	private LinearLayout layoutContainer;
	private com.fentenix.openid.channel.view.InputFieldView phoneInputView;
	private EditText phoneEditText;
	/**
	 * Package-visible so UnbindPhoneInputCallback can read it and switch submitButton on or off.
	 */
	EditText verifyCodeEditText;
	private TextView getCodeButton;
	Button submitButton;
	private com.fentenix.openid.channel.view.InputFieldView verifyCodeInputView;
	private com.fentenix.openid.channel.model.AccountItem verifyCodeConfig;
	private com.fentenix.openid.channel.login.UserAccount accountInfo;
	/**
	 * Created only at the end of onCreate, so it is null until then; each use checks for null.
	 */
	private CountDownTextTimer countDownTimer;

	/**
	 * Passed to LoginManager with each request; onDestroy removes its queued messages.
	 */
	private UnbindHandler handler = new UnbindHandler(this);
	/**
	 * Written by UnbindPhoneInputCallback with spaces removed; submit sends it.
	 */
	String verifyCode;
	/**
	 * Set when a code is requested; until then the callback keeps submit disabled, even with six
	 * digits typed.
	 */
	boolean codeSent;

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep a
	 * finished page in memory.
	 */
	private static class UnbindHandler extends Handler {
		WeakReference<UnbindPhoneActivity> activityRef;

		public UnbindHandler(UnbindPhoneActivity activity) {
			activityRef = new WeakReference<UnbindPhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SessionManager.getInstance();
			UnbindPhoneActivity act = activityRef.get();
			// arg1 selects the outcome: 22 runs the success path, 23 only reports event "100040",
			// 33 resets the countdown, and any other value is ignored.
			switch (msg.arg1) {
			case 22:
				// act is null once the activity has been collected, and the message is then
				// dropped.
				if (act != null) {
					act.onUnbindSuccess();
				}
				break;

			case 23:
				StatisticsReporter.onEvent("100040", null);
				break;

			case 33:
				if (act != null) {
					act.cancelCountDown();// 倒计时结束
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Resets the timer if it exists; called for handler message 33 and from onDestroy.
	 */
	private void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.reset();
		}
	}

	/**
	 * Clears the cached mobile so the account reads as unbound, then opens the settings page in
	 * this page's place. The settings page finished itself when it opened this page.
	 */
	private void onUnbindSuccess() {
		StatisticsReporter.onEvent("100039", null);
		Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_unbind_success"), Toast.LENGTH_SHORT).show();
		accountInfo.setMobile(null);
		Intent intent = new Intent(this, SettingCenterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds the code field with the get-code label as its helper button, whose clicks go to
	 * onClick. UnbindPhoneInputCallback watches its text.
	 */
	private void initVerifyCodeInput() {
		verifyCodeConfig = new com.fentenix.openid.channel.model.AccountItem();
		verifyCodeConfig.setName(ResourceUtil.getString(this, "ipay_openid_verifycode"));
		verifyCodeConfig.setDesc(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
		verifyCodeConfig.setHighlighted(true);
		verifyCodeConfig.setSummary(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));

		verifyCodeInputView = new com.fentenix.openid.channel.view.InputFieldView(this, verifyCodeConfig,
				new UnbindPhoneInputCallback(this));
		getCodeButton = verifyCodeInputView.getHelpTextBtn();
		getCodeButton.setOnClickListener(this);

		verifyCodeEditText = verifyCodeInputView.getEditTextInput();
		// Six characters at most, the same length UnbindPhoneInputCallback requires.
		verifyCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		verifyCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		layoutContainer.addView(verifyCodeInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a non-clickable field showing the bound mobile with characters 4 to 7 masked, or an
	 * empty field when no mobile is stored; accountInfo must be set first.
	 */
	private void initPhoneInput() {
		com.fentenix.openid.channel.model.AccountItem phoneConfig = new com.fentenix.openid.channel.model.AccountItem();
		phoneConfig.setClickable(false);
		phoneConfig.setName(ResourceUtil.getString(this, "ipay_openid_phone"));
		phoneInputView = new com.fentenix.openid.channel.view.InputFieldView(this, phoneConfig, null);
		phoneEditText = phoneInputView.getEditTextInput();
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		String phoneNumber = accountInfo.getMobile();
		if (phoneNumber == null) {
			phoneNumber = "";
		} else {
			String asterisk = "****";// 4个星号
			// Example: "13812345678" becomes "138****5678". A non-null mobile shorter than 7
			// characters throws StringIndexOutOfBoundsException here.
			phoneNumber = phoneNumber.substring(0, 3) + asterisk + phoneNumber.substring(7);
		}
		phoneEditText.setText(phoneNumber);
		layoutContainer.addView(phoneInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Opens a new settings page and finishes, since SettingCenterUnbindCallback finished the old
	 * settings page before opening this one.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SettingCenterActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Submit sends the full mobile from accountInfo, not the masked text on screen.
		if (v == submitButton) {
			StatisticsReporter.onEvent("100038", null);
			// 点击确认解绑
			int customerId = accountInfo.getUserId();
			String phoneNumber = accountInfo.getMobile();
			com.fentenix.openid.channel.request.RealNameRequest unbindRequest = new com.fentenix.openid.channel.request.RealNameRequest(1, customerId, phoneNumber, this.verifyCode);
			LoginManager.getInstance().unbindPhone(this, unbindRequest, handler);

		} else if (v == getCodeButton) {
			// The timer starts before the request is sent, and codeSent becomes true at once,
			// whatever the request's result.
			if (countDownTimer != null) {
				countDownTimer.start();
			}
			com.fentenix.openid.channel.request.PaymentRequest verifyRequest = new com.fentenix.openid.channel.request.PaymentRequest(2, accountInfo.getMobile(),
					SessionManager.appId, accountInfo.getUserId());
			LoginManager.getInstance().requestSmsCode(this, verifyRequest, handler);
			codeSent = true;
		} else if (v.getId() == ResourceUtil.getId(this, "iv_left_button_back")) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRightButtonVisibility(View.GONE);
		this.setTitle(ResourceUtil.getString(this, "ipay_openid_unbind_phone"));
		this.getBackButton().setVisibility(View.VISIBLE);
		this.getBackButton().setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		int layoutId = ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common");
		LinearLayout root = (LinearLayout) inflater.inflate(layoutId, getContentLayout());
		int inputContainerId = ResourceUtil.getId(this, "login_input_layout");
		layoutContainer = (LinearLayout) root.findViewById(inputContainerId);
		// Loaded before initPhoneInput, which reads its mobile; a null account would throw there.
		this.accountInfo = SessionManager.getInstance().getCurrentAccount();

		// The phone field is added first and the code field second, which sets their order in the
		// container.
		initPhoneInput();
		initVerifyCodeInput();

		int submitId = ResourceUtil.getId(this, "submit_btn");
		submitButton = (Button) root.findViewById(submitId);
		submitButton.setText(ResourceUtil.getStringId(this, "ipay_openid_unbind"));
		submitButton.setOnClickListener(this);

		int tipLayoutId = ResourceUtil.getId(this, "tip_layout");
		root.findViewById(tipLayoutId).setVisibility(View.GONE);

		// Ticks every second for sessionTimeout, which is inherited. It drives getCodeButton's
		// text, so it must come after initVerifyCodeInput has created that button.
		countDownTimer = new CountDownTextTimer(sessionTimeout, 1000L, this.getCodeButton);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued handler messages so none reaches the page after it is destroyed, then
		// stops the countdown.
		handler.removeCallbacksAndMessages(null);
		cancelCountDown();
	}

}
