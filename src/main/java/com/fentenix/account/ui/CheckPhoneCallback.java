/*
 * Handles the server reply to the phone-and-code check started by RetrievePasswordView, and both
 * methods first close the loading dialog. A header code of 0 with verify result "OK" opens the
 * set-new-password screen with the owner's request object. Other outcomes end in a toast, and a
 * transport error goes to the owner's listener or, if there is none, to a generic failure toast.
 */
package com.fentenix.account.ui;

import com.fentenix.DeviceInfo;
import com.fentenix.account.user.center.AccountFlow;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.log.Logger;
import com.fentenix.model.PayResult;
import com.fentenix.response.VerifyResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import org.json.JSONObject;

class CheckPhoneCallback implements AccountService.AccountListener {
    final RetrievePasswordView owner;

    CheckPhoneCallback(RetrievePasswordView retrievepasswordview) {
        owner = retrievepasswordview;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RetrievePasswordView.logTag, jsonobject.toString());
        // A null here is handled below by showing the ipay_network_unconnent string.
        VerifyResponse verifyresponse = VerifyResponse.create(VerifyResponse.class, jsonobject);
        String message;
        if (verifyresponse != null && verifyresponse.getHeader().code == 0) {
            PayResult payresult = verifyresponse.getVerify();
            if (payresult != null) {
                String result = payresult.result;
                // Only the exact string "OK" continues. The verifyRequest that
                // RetrievePasswordView filled is passed on together with LoginPage's callback.
                if ("OK".equals(result)) {
                    AccountFlow.openSetNewPassword(owner.context, owner.verifyRequest, LoginPage.getInstance().getCallback());
                    return;
                }
                // Any other result value, for example an unknown string, returns without a toast.
                if ("FAIL".equals(result) || "Expired".equals(result))
                    ToastUtil.showToast(owner.context, payresult.msg);
                return;
            }
            // Reached when the header code is 0 but no verify payload came back; the header
            // message is shown as an error.
            message = verifyresponse.getHeader().msg;
        } else {
            if (verifyresponse != null)
                message = verifyresponse.getHeader().msg;
            else
                message = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
        }
        ToastUtil.showError(owner.context, message);
    }

    @Override
    public void onError(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RetrievePasswordView.logTag, jsonobject.toString());
        if (owner.listener != null)
            owner.listener.onJson(jsonobject);
        else
            ToastUtil.showError(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
    }
}
