/*
 * Real-name verification screen whose input fields are built at runtime from the current account's
 * PickElement list. Each element becomes an InputFieldView. A Phone element also gets a button
 * that requests an SMS code through LoginManager and runs a countdown on that button. On submit
 * every field is checked against its pattern, encrypted and sent as one JSON body. NameAuthHandler
 * then turns the reply into a success or failure dialog.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.CardNumberFormatter;
import com.fentenix.openid.channel.device.FieldValidator;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.PaymentRequest;
import com.fentenix.openid.channel.request.SmsLoginRequest;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.openid.channel.response.PickElement;
import com.fentenix.openid.channel.view.ConfirmDialog;
import com.fentenix.openid.channel.view.InputFieldView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAuthActivity extends OpenIdBaseActivity implements
		View.OnClickListener {

	private static String TAG = "NameAuthActivity";
	private Button submitButton;
	private TextView accountText;
	private LinearLayout inputLayout;
	/**
	 * Sent with every SMS-code request made from onClick.
	 */
	String phoneNumber = "";
	private UserAccount currentUser;
	private String pendingCode = "";
	/**
	 * Set to true once an SMS code has been requested.
	 */
	boolean smsRequested;
	/**
	 * Holds every generated field in element order; submitVerification walks this list to build
	 * the request body.
	 */
	private List<InputFieldView> fieldItems = new ArrayList<InputFieldView>();
	TextView helpTextBtn;
	EditText phoneEdit;
	EditText smsEdit;
	private NameAuthActivity.NameAuthHandler handler = new NameAuthActivity.NameAuthHandler(
			this);
	/**
	 * Created only when a Phone element exists, so onClick and onDestroy check it for null.
	 */
	OpenIdBaseActivity.CountDownTextTimer countDownTimer;

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Both result dialogs end here: the result goes to the game (1 while authentication is
	 * mandatory and not done) and the screen closes.
	 */
	void onDialogConfirm() {
		handleBack();
	}

	private void showVerifySuccessDialog() {
		ConfirmDialog successDialog = new ConfirmDialog(this,
				ResourceUtil.getString(this, "ipay_openid_verify_success"), "");
		successDialog.setIconRes(ResourceUtil.getDrawableId(this, "name_verify_suc"));
		successDialog.setFirstButtonText(ResourceUtil
				.getString(this, "ipay_openid_certain"));
		successDialog.setOnButtonClickListener(new NameAuthFirstCallback(this));
		successDialog.show();
	}

	/**
	 * The response's message is shown under the failure title, and the exit and retry buttons are
	 * handled by NameAuthSecondCallback.
	 */
	private void showVerifyFailDialog(String exceptStr) {
		ConfirmDialog exitconfirmDialog = new ConfirmDialog(this,
				ResourceUtil.getString(this,"ipay_openid_verify_fail"), exceptStr);
		exitconfirmDialog.setIconRes(ResourceUtil.getDrawableId(this,"name_verify_fail"));
		exitconfirmDialog
				.setFirstButtonText(ResourceUtil.getString(this,"ipay_openid_exit"));
		exitconfirmDialog.setSecondButtonText(ResourceUtil
				.getString(this,"ipay_openid_verify_retry"));
		exitconfirmDialog
				.setOnButtonClickListener(new NameAuthSecondCallback(this));
		exitconfirmDialog.show();
	}

	private void buildInputFields(PickElement[] elements) {
		for (int i = 0; i < elements.length; i++) {
			PickElement element = elements[i];
			// Title, description, pattern and id are copied into an AccountItem; the id later
			// becomes the JSON key for that field's value.
			AccountItem accountItem = new AccountItem();
			accountItem.setName(element.getTitle());
			accountItem.setDesc(element.getDesc());
			accountItem.setPattern(element.getPattern());
			accountItem.setExtra(element.getId());
			// A Phone field shows the get-code label as its summary and is highlighted.
			if (element.getType().equals("Phone")) {
				accountItem.setSummary(ResourceUtil.getString(this,
						"ipay_openid_get_verifycode"));
				accountItem.setHighlighted(true);
			}
			InputFieldView inputField = new InputFieldView(this, accountItem,
					new NameAuthPhoneCallback(this, element));
			// Every field is forced to plain text input, whatever its element type.
			inputField.getEditTextInput().setInputType(
					InputType.TYPE_CLASS_TEXT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,

					LinearLayout.LayoutParams.WRAP_CONTENT);
			inputLayout.addView(inputField, params);
			fieldItems.add(inputField);
			// The type decides extra wiring. Phone keeps its edit and help button, which starts
			// disabled, is handled by onClick and drives a countdown of sessionTimeout in 1000 ms
			// ticks. SmsNo keeps its edit, and CardNo gets a CardNumberFormatter. If several
			// elements share a type, the last one wins.
			if (element.getType().equals("Phone")) {
				phoneEdit = inputField.getEditTextInput();
				helpTextBtn = inputField.getHelpTextBtn();
				helpTextBtn.setEnabled(false);
				helpTextBtn.setOnClickListener(this);
				countDownTimer = new OpenIdBaseActivity.CountDownTextTimer(sessionTimeout,
						1000L, helpTextBtn);
			} else if (element.getType().equals("SmsNo")) {
				smsEdit = inputField.getEditTextInput();
			} else if (element.getType().equals("CardNo")) {
				EditText cardEdit = inputField.getEditTextInput();
				new CardNumberFormatter(cardEdit);
			}
		}
	}

	/**
	 * goes to the home screen for account type 2, otherwise to the previous page
	 */
	@Override
	public void onBackPressed() {
		UserAccount currentAccount = SessionManager.getInstance()
				.getCurrentAccount();

		// Account type 2 is sent to the home screen without finishing this activity or calling
		// handleBack; any other account, including none, runs handleBack before the normal back
		// handling.
		if (currentAccount != null && currentAccount.getAccountType() == 2) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			handleBack();
			super.onBackPressed();
		}
	}

	private void submitVerification() {
		// Focus moves to the button before the field values are read.
		submitButton.requestFocusFromTouch();
		JSONObject bodyObject = new JSONObject();
		int size = this.fieldItems.size();
		for (int i = 0; i < size; i++) {
			InputFieldView inputField = this.fieldItems
					.get(i);
			AccountItem entity = inputField.getCollectEntity();
			String regexp = entity.getPattern();
			String input = entity.getDetail();
			// The first empty field stops the submit with a toast, and nothing is sent.
			if (TextUtils.isEmpty(input)) {
				Toast.makeText(this, ResourceUtil.getString(this, 
												"halocash_submit_element_not_complete"),
										Toast.LENGTH_SHORT).show();
				return;
			}

			// Spaces are stripped before matching and sending, so "12 34 56" is checked and sent
			// as "123456".
			input = input.replaceAll(" ", "");
			if (FieldValidator.matches(regexp, input)) {
				try {
					// The value goes in under the element id after LoginManager.encryptPassword; a
					// JSONException is only logged and the loop continues with the next field.
					bodyObject.put(entity.getExtra(), "" + LoginManager
							.encryptPassword(input));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, 
								ResourceUtil.getString(this, "halocash_str_regular_error"),
								Toast.LENGTH_SHORT).show();
				return;
			}
		}
		UserAccount currentAccount = SessionManager.getInstance()
				.getCurrentAccount();
		// The current account supplies the user id; the server reply arrives at NameAuthHandler.
		SmsLoginRequest loginRequest = new SmsLoginRequest(bodyObject,
				currentAccount.getUserId(), SessionManager.appId);
		LoginManager.getInstance().submitRealName(this, loginRequest, handler);
	}

	/**
	 * 提交验证或获取短信验证码
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil
				.getId(this, "submitBtn")) {
			submitVerification();
		} else if (view == this.helpTextBtn) {
			// The countdown starts before the request goes out; the request carries the fixed
			// value 4, phoneNumber, the app id and the user id.
			if (countDownTimer != null) {
				countDownTimer.start();
			}
			PaymentRequest request = new PaymentRequest(4, phoneNumber,
					SessionManager.appId, currentUser.getUserId());
			LoginManager.getInstance().requestSmsCode(this, request, handler);
			smsRequested = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_verify"), 
				this.getContentLayout());
		inputLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(this, "verify_input_layout"));
		this.accountText = ((TextView) root.findViewById(ResourceUtil.getId(this, "textAccount")));
		this.submitButton = ((Button) root.findViewById(ResourceUtil.getId(this, "submitBtn")));
		ScrollView scrollView = (ScrollView) root.findViewById(ResourceUtil.getId(this, "input_scroll") );
		UserAccount currentAccount = SessionManager.getInstance()
				.getCurrentAccount();
		PickElement elements[] = currentAccount.getPickElements();
		// 元素循环个数>2时，设置滚动条控件
		if (elements.length > 2) {
			// With more than two fields the scroll area gets a fixed height of contentWidth × 200
			// / 558: a width of 558 gives 200 and 837 gives 300. With two or fewer it keeps its
			// layout height.
			float height = (this.contentWidth * 200f) / 558f;
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) height));
		}

		buildInputFields(elements);
		// Same session account as read above; it supplies the displayed name and the user id for
		// SMS requests.
		currentUser = SessionManager.getInstance().getCurrentAccount();
		this.accountText.setText(ResourceUtil
				.getString(this,"ipay_openid_verify_name")
				+ currentUser.getUsername());
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(true);
		// The right title-bar button is shown only for account type 1.
		this.setRightButtonVisibility((currentAccount.getAccountType() == 1) ? View.VISIBLE
				: View.GONE);
		setTitle(ResourceUtil.getString(this,"ipay_openid_name_auth"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates the help button once the screen is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Static and holding the activity only through a weak reference, so a late reply neither keeps
	 * a destroyed activity alive nor touches it; with no looper given it uses the creating
	 * thread's looper.
	 */
	private static class NameAuthHandler extends Handler {
		WeakReference<NameAuthActivity> activityRef;

		public NameAuthHandler(NameAuthActivity activity) {
			this.activityRef = new WeakReference<NameAuthActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message message) {
			NameAuthActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			// arg1 16 shows the success dialog and 17 shows the failure dialog with the result
			// message; any other value is ignored.
			switch (message.arg1) {
			case 16:
				activity.showVerifySuccessDialog();
				break;
			case 17:
				activity.showVerifyFailDialog(((BaseResponse) message.obj).getResult().message);
				break;
			}
		}
	}
}
