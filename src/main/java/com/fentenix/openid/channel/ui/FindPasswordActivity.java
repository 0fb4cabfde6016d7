/*
 * Recovers a password in two steps. Get-code sends a SmsCodeRequest for the typed account, and
 * submit sends the code as the only ParamPair of a SetPasswordRequest for the user id that the
 * first reply gave. LoginManager posts both results to FindPasswordHandler, which stores the user
 * id, resets the countdown when the send fails, or opens ModifyPasswordActivity. Back always
 * returns to LoginActivity.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.request.ParamPair;
import com.fentenix.openid.channel.request.SetPasswordRequest;
import com.fentenix.openid.channel.request.SmsCodeRequest;
import com.fentenix.openid.channel.view.InputFieldView;
import com.fentenix.openid.channel.view.UsernameInputView;
import com.fentenix.ui.res.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 找回密码: a code is sent to the mobile bound to the account; once the server accepts it,
 * ModifyPasswordActivity sets the new password for that "UserID".
 */
public class FindPasswordActivity extends OpenIdBaseActivity implements View.OnClickListener {
	/**
	 * accountText starts empty and is what the code request sends as the account name.
	 */
	String accountText = "";
	EditText accountEdit, codeEdit;
	TextView getCodeButton;
	/**
	 * accountVerified and userId are set together by message 34; until then userId is 0.
	 */
	boolean accountVerified;
	CountDownTextTimer codeTimer;
	InputFieldView accountTip;
	Button submitButton;
	private int userId;
	private FindPasswordHandler handler = new FindPasswordHandler(this);

	/**
	 * A weak reference, so a reply arriving after the activity is gone is dropped rather than
	 * keeping the activity alive.
	 */
	private static class FindPasswordHandler extends Handler {
		WeakReference<FindPasswordActivity> activityRef;

		FindPasswordHandler(FindPasswordActivity activity) {
			activityRef = new WeakReference<FindPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FindPasswordActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 34: code sent, arg2 is the account's user id; 35: not sent; 36: code accepted.
			// Failures are toasted by the callbacks.
			switch (msg.arg1) {
			case 34:
				activity.accountVerified = true;
				// Kept for the submit step and later handed to ModifyPasswordActivity.
				activity.userId = msg.arg2;
				activity.accountTip.setTipValue(ResourceUtil.getString(activity, "ipay_openid_verifycode_sent"));
				break;
			case 35:
				activity.codeTimer.reset();
				break;
			case 36:
				Intent intent = new Intent(activity, ModifyPasswordActivity.class);
				intent.putExtra("UserID", activity.userId);
				activity.startActivity(intent);
				// finish removes this screen, so the password screen takes its place in the back
				// stack.
				activity.finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always starts LoginActivity and closes this screen, whatever was beneath it.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == getCodeButton) {
			codeTimer.start();
			// Sends accountText as currently held, not the edit field's text read at click time.
			LoginManager.getInstance().requestSms(this, new SmsCodeRequest(SessionManager.appId, accountText), handler);
		} else if (v == submitButton) {
			ParamPair code = new ParamPair();
			code.paramName = "SmsCode";
			// Spaces are removed anywhere in the code, so " 12 34 56 " becomes "123456"; trim also
			// strips other leading and trailing characters up to ' '.
			code.paramValue = codeEdit.getText().toString().trim().replace(" ", "");
			// If no message 34 has arrived yet, userId is still 0 and 0 is sent.
			LoginManager.getInstance().verifyCode(this, new SetPasswordRequest(userId, new ParamPair[] { code }), handler);
		} else if (v == getBackButton()) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightButtonVisibility(View.GONE);
		setTitle(ResourceUtil.getString(this, "ipay_openid_find_password"));
		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
		LinearLayout inputLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(this, "login_input_layout"));

		// The account field's tip view is kept so message 34 can show the code-sent text under it.
		accountTip = new UsernameInputView(this, new AccountInputWatcher(this));
		accountEdit = accountTip.getEditTextInput();
		inputLayout.addView(accountTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		AccountItem codeItem = new AccountItem();
		codeItem.setName(ResourceUtil.getString(this, "ipay_openid_verifycode"));
		codeItem.setDesc(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
		codeItem.setHighlighted(true);
		codeItem.setSummary(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
		InputFieldView codeInput = new InputFieldView(this, codeItem, new ButtonStateWatcher(this));
		codeEdit = codeInput.getEditTextInput();
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCodeButton = codeInput.getHelpTextBtn();
		getCodeButton.setEnabled(false);
		getCodeButton.setOnClickListener(this);
		inputLayout.addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Created after getCodeButton exists, because the timer takes that button.
		codeTimer = new CountDownTextTimer(sessionTimeout, 1000L, getCodeButton);

		submitButton = (Button) root.findViewById(ResourceUtil.getId(this, "submit_btn"));
		submitButton.setText(ResourceUtil.getString(this, "ipay_openid_next_step"));
		submitButton.setOnClickListener(this);
		// Filled last: the watcher enables get-code for an account typed on the login screen.
		accountEdit.setText(getIntent().getStringExtra("account"));

		// 客服电话
		TextView phoneNumberTV = (TextView) root.findViewById(ResourceUtil.getId(this, "phoneNumber_tv"));
		String numberString = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
		SpannableString spannableString = new SpannableString(numberString);
		// One clickable PhoneSpan covers the whole support-number text from resources.
		spannableString.setSpan(new PhoneSpan(this, numberString), 0, numberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight hides the press colour; LinkMovementMethod is what lets the span
		// receive clicks.
		phoneNumberTV.setHighlightColor(Color.TRANSPARENT);
		phoneNumberTV.append(spannableString);
		phoneNumberTV.setMovementMethod(LinkMovementMethod.getInstance());
		phoneNumberTV.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing queued messages and cancelling the countdown stops late replies or ticks from
		// touching a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		codeTimer.cancel();
	}
}
