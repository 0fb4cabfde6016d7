/*
 * Screen where the logged-in user renames their account. It shows the current name, a password
 * field and a new-name field, then sends a rename request through LoginManager. The outcome comes
 * back as a Message to UserNameModifyHandler. On success the cached login state is cleared and the
 * user is sent to LoginActivity to sign in again. Back navigation returns to
 * SettingCenterActivity.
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
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.LoginManager;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.request.ModifyNameRequest;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.openid.channel.view.PasswordInputView;
import com.fentenix.openid.channel.view.UsernameInputView;

import java.util.List;

/**
 * 修改用户名
 */
public class ModifyUserNameActivity extends OpenIdBaseActivity implements
		View.OnClickListener {
	private static String TAG = "ModifyUserNameActivity";
	private LinearLayout inputLayout;
	private UsernameInputView usernameItem;
	private EditText usernameEdit;
	private PasswordInputView passwordItem;
	/**
	 * Read together with password and newUsername by updateSubmitState, onClick and
	 * submitModifyRequest, which use these fields rather than reading the edit views directly.
	 */
	EditText passwordEdit;
	private UsernameInputView newUsernameItem;
	EditText newUsernameEdit;
	private Button submitButton;
	private UserAccount currentUser;
	/**
	 * Both start empty, so updateSubmitState keeps the submit button disabled until each holds at
	 * least four characters.
	 */
	String password = "";
	String newUsername = "";
	/**
	 * Built at field initialisation, so it uses the looper of the thread creating the activity and
	 * handleMessage runs there; it is handed to LoginManager with each rename request.
	 */
	private UserNameModifyHandler handler = new UserNameModifyHandler(
			Looper.myLooper());

	/**
	 * Subtmit modify user name request
	 * 
	 * @param userId
	 * @param newUsername
	 */
	private void submitModifyRequest(int userId, String newUsername) {
		// The request carries the account's current username, the password run through
		// LoginManager.encryptPassword and the newUsername field; LoginManager.modifyName reports
		// the outcome through handler.
		ModifyNameRequest request = new ModifyNameRequest(userId,
				currentUser.getUsername(),
				LoginManager.encryptPassword(password), this.newUsername);

		LoginManager.getInstance().modifyName(this, request, handler);
	}

	private void initUsernameField() {
		// The first field shows the current account name; when currentUser is null the field is
		// left empty instead.
		usernameItem = new UsernameInputView(this, false, null);
		usernameItem
				.getTitleView()
				.setText(ResourceUtil.getString(this, "ipay_openid_login_username"));
		usernameItem.getTitleView().setCompoundDrawables(null, null,
				null, null);
		this.usernameEdit = usernameItem.getEditTextInput();
		usernameEdit.setText(currentUser == null ? "" : currentUser
				.getUsername());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.addView(usernameItem, params);
	}

	private void initPasswordField() {
		passwordItem = new PasswordInputView(this,
				new ModifyUserNameInputCallback(this));
		passwordItem
				.getTitleView()
				.setText(ResourceUtil.getString(this, "ipay_openid_login_password"));
		passwordItem.getTitleView().setCompoundDrawables(null, null,
				null, null);

		this.passwordEdit = passwordItem.getEditTextInput();
		// Focus starts on the password field, the first one the user has to fill in.
		passwordEdit.requestFocus();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.addView(passwordItem, params);
	}

	private void initNewUsernameField() {
		// Only the password and new-name fields get callbacks; the current-name field keeps its
		// false/null setup.
		newUsernameItem = new UsernameInputView(this,
				new ModifyUserNameConfirmCallback(this));
		newUsernameItem.getTitleView().setText(
				ResourceUtil.getString(this, "ipay_openid_new_username"));
		newUsernameItem.getTitleView().setCompoundDrawables(null, null,
				null, null);
		this.newUsernameEdit = newUsernameItem.getEditTextInput();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputLayout.addView(newUsernameItem, params);
	}

	/**
	 * 更新提交按钮状态
	 */
	protected void updateSubmitState() {
		// Both values need four or more characters: a 3-character password with a 6-character new
		// name leaves the button disabled, while 4 and 4 enable it.
		if (password.length() >= 4 && newUsername.length() >= 4) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Logs a statistics event, then opens SettingCenterActivity explicitly and finishes
		// instead of relying on the back stack.
		StatisticsReporter.onEvent("100026", null);
		Intent intent = new Intent(this, SettingCenterActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == this.getBackButton()) {
			this.onBackPressed();
		} else if (v == submitButton) {
			StatisticsReporter.onEvent("100023", null);
			// Re-submitting the current name is refused locally: if newUsername equals the
			// account's username a toast is shown, the new-name field is cleared and no request is
			// sent.
			if (newUsername.equals(currentUser.getUsername())) {
				Toast.makeText(
						this,
						ResourceUtil
								.getString(this, "ipay_openid_new_username_same_with_old"),
						Toast.LENGTH_SHORT).show();
				newUsernameEdit.setText("");
			} else
				submitModifyRequest(currentUser.getUserId(), newUsername);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRightButtonVisibility(View.GONE);
		setTitle(ResourceUtil.getString(this, "ipay_openid_modify_username"));
		this.getBackButton().setVisibility(View.VISIBLE);
		this.getBackButton().setOnClickListener(this);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"),
				this.getContentLayout());
		this.inputLayout = (LinearLayout) root.findViewById(ResourceUtil.getId(
				this, "login_input_layout"));
		// currentUser must be loaded before initUsernameField, which fills the first field from
		// it; inputLayout must already be found, and the three init calls fix the top-to-bottom
		// order of the fields.
		this.currentUser = SessionManager.getInstance().getCurrentAccount();

		initUsernameField();
		initPasswordField();
		initNewUsernameField();

		this.submitButton = (Button) root.findViewById(ResourceUtil.getId(this,
				"submit_btn"));
		submitButton.setOnClickListener(this);
		submitButton.setText(ResourceUtil.getString(this, "ipay_openid_certain"));
		root.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(
				View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class UserNameModifyHandler extends Handler {
		public UserNameModifyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Toasts and storage use the application context from SessionManager, not the
			// activity.
			Context context = SessionManager.getInstance().getAppContext();
			BaseResponse resp = (BaseResponse) msg.obj;
			String errorMessage = resp.getResult().message;
			switch (msg.arg1) {
			// arg1 40 is handled as success: the stored login state is cleared so the user must
			// sign in again under the new name.
			case 40:
				StatisticsReporter.onEvent("100024", null);
				Toast.makeText(
						context,
						ResourceUtil.getStringId(context,
								"ipay_openid_username_modify_success"),
						Toast.LENGTH_SHORT).show();
				// 修改成功，更新缓存数据
				PreferenceStore storage = new PreferenceStore(context);
				// Forgets the remembered last user, whose stored data still refers to the old
				// name.
				storage.putString(SessionManager.lastUserKey, null);
				// Copies the boolean flag stored under the old username key to the new username
				// key, defaulting to false when none was stored.
				storage.putBoolean(newUsername, storage.getBoolean(
						currentUser.getUsername(), false));
				List<UserAccount> accounts = SessionManager.getInstance()
						.getAccountList();
				if (accounts != null) {
					// Removes only the first entry whose user id matches the renamed account, then
					// saves the list; a null list skips this step.
					for (int i = 0; i < accounts.size(); i++) {
						if (accounts.get(i).getUserId() == currentUser
								.getUserId()) {
							accounts.remove(i);
							break;
						}
					}
					SessionManager.getInstance().saveAccountList(accounts);
				}
				// With no current account set, LoginActivity starts without a signed-in user.
				SessionManager.getInstance().setCurrentAccount(
						null);
				Intent intent = new Intent(ModifyUserNameActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			// arg1 41 only records a statistics event; no toast or navigation follows.
			case 41:
				StatisticsReporter.onEvent("100025", null);
				break;
			}
		}
	}
}
