/*
 * Handles the reset-password reply for SetNewPasswordView, and both methods first close the
 * loading dialog. A header code of 0 hands the parsed AuthResponse to the owner's listener, closes
 * the login dialog and shows the modify-success string. Any other outcome shows the header
 * message, or the network-unconnected string when parsing gave null, and also closes the dialog. A
 * transport error goes to the listener or a failure toast and leaves the dialog open.
 */
package com.fentenix.account.ui;

import org.json.JSONObject;

import com.fentenix.DeviceInfo;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.log.Logger;
import com.fentenix.response.AuthResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

class ResetPasswordCallback implements AccountService.AccountListener {
    final SetNewPasswordView owner;

    ResetPasswordCallback(SetNewPasswordView setnewpasswordview) {
        owner = setnewpasswordview;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(SetNewPasswordView.logTag, jsonobject.toString());
        AuthResponse authresponse = AuthResponse.create(AuthResponse.class, jsonobject);
        if(authresponse != null && authresponse.getHeader().code == 0){
            // The listener is optional; without one, success still closes the dialog and shows the
            // toast.
            if(owner.listener != null)
                owner.listener.onResponse(authresponse);
            owner.dismissDialog(owner.dialog);
            ToastUtil.showError(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_modify_success")));
        } else {
            String message;
            if(authresponse != null)
                message = authresponse.getHeader().msg;
            else
                message = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
            ToastUtil.showError(owner.context, message);
            owner.dismissDialog(owner.dialog);
        }
    }

    @Override
    public void onError(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(SetNewPasswordView.logTag, jsonobject.toString());
        if (owner.listener != null)
            owner.listener.onJson(jsonobject);
        else
            ToastUtil.showError(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
    }
}
