/*
 * Handles the server reply to a login request started by LoginPage. A reply that parses with
 * header code 0 hands the parsed response to the page's callback, shows a success toast and closes
 * the dialog. Codes 5515 and 5521 pass the raw JSON to the callback and close the dialog. Any
 * other reply, or one that does not parse, leaves the dialog open and shows an error toast. Both
 * callbacks first dismiss the loading dialog that LoginPage shows before sending the request.
 */
package com.fentenix.account.ui;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.log.Logger;
import com.fentenix.response.LoginResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Reads and writes LoginPage's package-level fields directly, so it must be built with the page
 * whose dialog it should close.
 */
class LoginAccountListener implements AccountService.AccountListener {
	
	final LoginPage loginPage;
	
	LoginAccountListener(LoginPage loginPage) {
		this.loginPage = loginPage;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		LoadingDialog.dismiss();
		Logger.info(LoginPage.TAG, "onLoginSuccessListener--> ", response.toString());
		// A null result sends the method to the else branch, which reads the message from the
		// top-level "Msg" key of the raw JSON instead.
		LoginResponse res = LoginResponse.create(LoginResponse.class, response);
		String msg;
		if (res != null) {
			int code = res.getHeader().code;
			if (code == 0) {
				// The callback is optional, so a page opened without one still gets the toast and
				// the dialog dismissal.
				if (loginPage.listener != null) {
					loginPage.listener.onResponse(res);
				}
				ToastUtil.showToast(loginPage.context, loginPage.context.getString(ResourceUtil.getStringId(loginPage.context, "ipay_ui_login_success")));
				loginPage.dismissDialog(loginPage.dialog);
				return;
			} else if (code == 5515 || code == 5521) {
				if (loginPage.listener != null) {
					loginPage.listener.onJson(response);
				}
				loginPage.dismissDialog(loginPage.dialog);
                return;
			}
			msg = res.getHeader().msg;
			// An empty server message falls back to the generic network string, so the error toast
			// never shows blank text.
			if (TextUtils.isEmpty(msg)) {
				msg =ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
			}
		} else {
			msg = response.optString("Msg");
			if (TextUtils.isEmpty(msg)) {
				msg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
			}
		}
		ToastUtil.showError(loginPage.context, msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoadingDialog.dismiss();
		Logger.info(LoginPage.TAG, "onLogin Error", response.toString());
		// When a callback is present it alone decides what to show; the fallback toast appears
		// only when there is no callback.
		if (loginPage.listener != null) {
			loginPage.listener.onJson(response);
		} else {
			ToastUtil.showError(loginPage.context, loginPage.context.getString(ResourceUtil.getStringId(loginPage.context, "ipay_ui_net_failed")));
		}
	}

}
