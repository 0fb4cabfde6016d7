/*
 * Runs the registration step inside the dialog that LoginPage owns: phone entry, SMS code request
 * and a check of phone plus code. open borrows LoginPage's dialog, view, callback and PhoneEntry,
 * so LoginPage must be opened first; then initViews shows the register section. The send-code
 * button calls requestSmsCode, which hands the reply to SmsCodeListener. The next button writes
 * phone and code into the shared PhoneEntry and calls checkRegister, which hands the reply to
 * RegisterCheckListener. Two text watchers keep the buttons' states in line with the typed text.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.DeviceUtils;
import com.fentenix.common.AccountFlow;
import com.fentenix.common.ToastUtil;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 注册UI界面
 */
public class RegisterPage extends BaseView implements View.OnClickListener {
	final static String TAG = "w";
	/**
	 * Set in open to the PhoneEntry owned by LoginPage. Its phone and verify code are filled just
	 * before checkRegister.
	 */
	PhoneEntry registerRequest;

	/**
	 * Package-level views let the watcher and listener classes in this package read the inputs and
	 * toggle the buttons.
	 */
	private TextView titleView;
	EditText phoneInput;
	EditText codeInput;
	TextView nextButton;

	private static RegisterPage instance = null;

	private RegisterPage() {

	}

	/**
	 * 获取短验证码
	 * 
	 * @param phone
	 */
	private void requestSmsCode(String phone) {
		// An invalid number is rejected before any request; the loading dialog that onClick
		// already showed is dismissed here, so it does not stay on screen.
		if (!DeviceUtils.isValidPhone(phone)) {
			ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "ipau_ui_phone_number_wrong")));
			LoadingDialog.dismiss();
			return;
		}
        AccountService.getInstance().requestSmsCode(phone, new SmsCodeListener(this));
	}

	public static synchronized RegisterPage getInstance() {
		if (instance == null) {
			instance = new RegisterPage();
		}
		return instance;
	}

	/**
	 * 检测注册
	 */
	private void checkRegister() {
        AccountService.getInstance().checkRegister(registerRequest, new RegisterCheckListener(this));
	}

	@Override
	protected void initViews() {
		// Without a borrowed root view nothing is set up, which is the case when LoginPage was
		// never opened.
		if (rootView == null) {
			return;
		}

		rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.VISIBLE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.GONE);
		rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);

		rootView.findViewById(ResourceUtil.getId(context, "iv_register_ui_close")).setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_register_ui_title"));
		titleView.setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_regist")));

		phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "et_register_ui_input_phone_number"));
		phoneInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_phone_num")));
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		focusAndShowInput(phoneInput);

		codeInput = (EditText) rootView.findViewById(ResourceUtil.getId(context, "et_register_ui_input_verification_code"));
		codeInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_sms_num")));
		// The length caps match the watchers' exact-length checks: 11 for the phone number and 6
		// for the code.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		// Resets the send-code button to the idle label "点击获取", disabled; RegisterPhoneWatcher
		// enables it only while the label still reads exactly that.
		sendCodeButton = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_register_ui_verification_code"));
		sendCodeButton.setText("点击获取");
		sendCodeButton.setEnabled(false);
		sendCodeButton.setOnClickListener(this);

		nextButton = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_register_ui_next_step"));
		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();
		// Re-enables sending when the page is reopened with a full-length number already typed and
		// isReady is true.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11 && isReady) {
			sendCodeButton.setText("点击获取");
			sendCodeButton.setEnabled(true);
		}
		// While isReady is false, the button shows the countdown string filled with
		// countdownSeconds[0] instead of the idle label.
		if (!isReady) {
			sendCodeButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sms_code_countdown"), String.valueOf(countdownSeconds[0])));
			nextButton.setEnabled(isReady);
		}
		// This check runs last, so the next button ends enabled exactly when the phone has 11
		// characters and the code has 6, whatever isReady is.
		if (TextUtils.isEmpty(phone) || phone.length() != 11 || TextUtils.isEmpty(code) || code.length() != 6) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
		nextButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new RegisterPhoneWatcher(this));
		codeInput.addTextChangedListener(new RegisterCodeWatcher(this));
	}

	/**
	 * Re-reads every borrowed field on each call, so it follows whatever dialog and view LoginPage
	 * currently holds.
	 */
	public void open(Context context) {
		this.context = context;
		dialog = LoginPage.getInstance().getDialog();
		registerRequest = LoginPage.getInstance().getRequestData();
		rootView = LoginPage.getInstance().getView();
		listener = LoginPage.getInstance().getCallback();
		initViews();
	}

	@Override
	public void release() {
		super.release();
		instance = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "iv_register_ui_close")) {
			// Closing does not dismiss the dialog; it rebuilds LoginPage's section in the same
			// view, which brings back the login screen.
			LoginPage.getInstance().initViews();
		} else if (id == ResourceUtil.getId(context, "tv_register_ui_verification_code")) {
			// 发送获取验证码请求
			LoadingDialog.show((Activity) context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_sending_request")));
			requestSmsCode(phoneInput.getText().toString());
			AccountFlow.reportEvent("register_get_code");
		} else if (id == ResourceUtil.getId(context, "tv_register_ui_next_step")) {
			// The loading dialog is shown before the request is sent; the listener that gets the
			// reply is left to dismiss it.
			LoadingDialog.show((Activity) context, context.getString(ResourceUtil.getStringId(context, "ipau_ui_check_sms_code")));
			String phoneInputStr = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			// Writes into the PhoneEntry owned by LoginPage, so the values remain there after this
			// page is left.
			registerRequest.setPhone(phoneInputStr);
			registerRequest.setVerifyCode(code);
			checkRegister();
			AccountFlow.reportEvent("register_check_phonenum");
		}
	}
}
