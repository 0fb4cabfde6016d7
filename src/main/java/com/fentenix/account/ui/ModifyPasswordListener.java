/*
 * Handles the server reply to the old-password check sent by ModifyPasswordPage. On a parsed
 * reply, code 0 opens the set-new-password step with the typed old password and the page's
 * callback. Code 6004 hands the reply to the callback, shows any message and closes the dialog.
 * Other codes show the server message only when it is not empty. A reply that does not parse falls
 * back to the top-level "Msg" key or a generic network string.
 */
package com.fentenix.account.ui;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.account.user.center.AccountFlow;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.log.Logger;
import com.fentenix.response.PayTypesResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import org.json.JSONObject;

class ModifyPasswordListener implements AccountService.AccountListener {
	
	final ModifyPasswordPage modifyPage;
	
	ModifyPasswordListener(ModifyPasswordPage modifyPage) {
		this.modifyPage = modifyPage;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		LoadingDialog.dismiss();
		Logger.debug(ModifyPasswordPage.TAG, "success--->" + response.toString());
		// The reply is parsed as a PayTypesResponse; only its header code and message are used
		// here.
		PayTypesResponse res = PayTypesResponse.create(PayTypesResponse.class, response);
		String msg;
		if (res != null) {
			msg = res.getHeader().msg;
			int code = res.getHeader().code;
			if (code == 0) {
				// The old password is read from the input again at this point, so it must still
				// hold the text that was checked.
				AccountFlow.openSetNewPassword(modifyPage.context, modifyPage.oldPasswordInput.getText().toString(), modifyPage.listener);
				return;
			} else if (6004 == code) {
				if (modifyPage.listener != null) {
					modifyPage.listener.onResponse(res);
				}
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.showError(modifyPage.context, msg);
				}
				modifyPage.dismissDialog(modifyPage.dialog);
				return;
			}  else if (TextUtils.isEmpty(msg)) {
				return;
			}
		} else {
			msg = response.optString("Msg");
			if (TextUtils.isEmpty(msg)) {
				msg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
			}
		}
		ToastUtil.showError(modifyPage.context, msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoadingDialog.dismiss();
		Logger.debug(ModifyPasswordPage.TAG, "fail--->" + response.toString());
		// With a callback present, only the callback reacts to the failure; the toast appears only
		// when there is none.
		if (modifyPage.listener != null) {
			modifyPage.listener.onJson(response);
		} else {
			ToastUtil.showError(modifyPage.context, modifyPage.context.getString(ResourceUtil.getStringId(modifyPage.context, "ipay_ui_net_failed")));
		}
	}

}
