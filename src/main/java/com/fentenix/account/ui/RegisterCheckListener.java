/*
 * Turns the server's answer to the register phone and code check into the next UI step. Both
 * callbacks first dismiss the loading dialog and log the raw JSON under RegisterPage.TAG. A
 * readable reply with code 0 and a verify block either opens password setup or toasts the server
 * message. Any other reply ends in an error toast.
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

/**
 * Handles the register phone/code check, as CheckPhoneCallback does for a lost password: "OK"
 * opens the set-password step with the same request object.
 */
class RegisterCheckListener implements AccountService.AccountListener {
    final RegisterPage owner;

    RegisterCheckListener(RegisterPage registerPage) {
        owner = registerPage;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RegisterPage.TAG, jsonobject.toString());
        VerifyResponse verifyresponse = VerifyResponse.create(VerifyResponse.class, jsonobject);
        String message;
        // A reply that VerifyResponse cannot build is reported as a network problem, not as a
        // server message.
        if (verifyresponse == null) {
            message = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
        } else if (verifyresponse.getHeader().code == 0 && verifyresponse.getVerify() != null) {
            PayResult payresult = verifyresponse.getVerify();
            // Only "OK" moves on; "FAIL" and "Expired" toast the server's msg, and any other
            // result shows nothing.
            if ("OK".equals(payresult.result)) {
                AccountFlow.openSetPassword(owner.context, owner.registerRequest, owner.listener);
            } else if ("FAIL".equals(payresult.result) || "Expired".equals(payresult.result)) {
                ToastUtil.showToast(owner.context, payresult.msg);
            }
            return;
        } else {
            // A nonzero code or a missing verify block shows the header msg; ToastUtil skips it
            // when empty.
            message = verifyresponse.getHeader().msg;
        }
        ToastUtil.showError(owner.context, message);
    }

    @Override
    public void onError(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RegisterPage.TAG, jsonobject.toString());
        // When the page has a listener, that listener gets the error JSON and no toast is shown.
        if (owner.listener != null)
            owner.listener.onJson(jsonobject);
        else
            ToastUtil.showError(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
    }
}
