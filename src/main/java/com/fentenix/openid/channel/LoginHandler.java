/*
 * Turns the result message of an authorize request into the next login step. On success it sets
 * the statistics user, builds a userID/loginName/loginToken JSON, and then opens one of two
 * follow-up screens or passes the JSON to the callback held weakly by SessionManager with code 0.
 * Any other message opens the login screen without calling back.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.login.UserAccount;
import com.fentenix.openid.channel.ui.BindPhoneActivity;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.NameAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {

	final UserAccount account;
	final SessionManager sessionManager;
	final Context context;

	LoginHandler(SessionManager manager,UserAccount account,Context context){
		this.sessionManager = manager;
		this.account = account;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// The callback is null if none was registered or its WeakReference was cleared, and then
		// no result is delivered.
		LoginCallback callback = sessionManager.loginCallback == null ? null
				: sessionManager.loginCallback.get();
		
		Intent intent;
		// Only arg1 equal to 0x10 counts as success; every other value takes the failure branch.
		if(msg.arg1 == 0x10){
			// 登录成功
			StatisticsReporter.setUser(new StatisticsReporter.UserInfo(account
					.getUsername(), account.getUserId()));
			// The JSON reads the session's current account, not the account field, so it must be
			// set before this message arrives.
			UserAccount currentAccount = SessionManager.getInstance()
					.getCurrentAccount();

			JSONObject jsonObject = new JSONObject();
			try {
				// oldUserId 为 -1 时以 userId 作为 userID
				int userId = currentAccount.getOldUserId() != -1 ? currentAccount
						.getOldUserId()
						: currentAccount.getUserId();
				// For example, oldUserId 7 with userId 42 gives userID 7, and oldUserId -1 gives
				// 42.
				jsonObject.put("userID", userId);
				jsonObject.put("loginName", currentAccount.getUsername());
				jsonObject.put("loginToken", currentAccount.getOpenId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 未绑定手机时打开绑定手机界面
			PreferenceStore store = new PreferenceStore(context);
			// The flag keyed by username defaults to false, so a user with no mobile who never set
			// it is sent to binding, and no callback follows.
			if (currentAccount.getMobile() == null
					&& !store.getBoolean(
							currentAccount.getUsername(), false)) {
				intent = new Intent(context, BindPhoneActivity.class);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
			// Opens name authentication when authState is 0 and authManner is nonzero. Again no
			// callback follows.
			if (currentAccount.getAuthState() == 0
					&& currentAccount.getAuthManner() != 0) {

				intent = new Intent(context, NameAuthActivity.class);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);

				return;
			}

			if (callback != null) {
				callback.onResult(0, jsonObject.toString());
			}
		} else {
			// 登录失败，打开登录选择界面
			intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
