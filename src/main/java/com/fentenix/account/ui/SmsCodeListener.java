/*
 * Mirrors SendSmsCallback but reads its handler, context and listener from a RegisterPage owner. A
 * header code of 0 with result "OK" or "Wait" sends message 1 carrying the server wait value to
 * owner.handler, and any non-empty msg is then toasted. A nonzero header shows its message and a
 * null parse shows the network-unconnected string.
 */
package com.fentenix.account.ui;

import android.os.Message;
import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.log.Logger;
import com.fentenix.response.PollResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Handles the SMS-code request for a RegisterPage. Every path first closes the loading dialog
 * opened before the request.
 */
class SmsCodeListener implements AccountService.AccountListener {
    final RegisterPage owner;

    SmsCodeListener(RegisterPage registerPage) {
        owner = registerPage;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RegisterPage.TAG, "smsCode_json" + jsonobject.toString());
        PollResponse pollresponse = PollResponse.create(PollResponse.class, jsonobject);
        if (pollresponse != null && pollresponse.getHeader().code == 0) {
            // Any other result, for example an unknown string, sends nothing to the handler but
            // still reaches the msg toast below.
            if ("OK".equals(pollresponse.result) || "Wait".equals(pollresponse.result)) {
                Message message = owner.handler.obtainMessage(1);
                message.arg1 = pollresponse.wait;
                owner.handler.sendMessage(message);
            }
            if (!TextUtils.isEmpty(pollresponse.msg))
                ToastUtil.showToast(owner.context, pollresponse.msg);
        } else {
            String message;
            if (pollresponse != null)
                message = pollresponse.getHeader().msg;
            else
                message = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
            // The failure paths use showError, while the server's msg above uses showToast.
            ToastUtil.showError(owner.context, message);
        }
    }

    @Override
    public void onError(JSONObject jsonobject) {
        LoadingDialog.dismiss();
        Logger.debug(RegisterPage.TAG, "smsCode_json" + jsonobject.toString());
        // When a listener is set, it takes the raw error JSON in place of the toast, and the page
        // itself shows nothing.
        if (owner.listener != null)
            owner.listener.onJson(jsonobject);
        else
            ToastUtil.showError(owner.context, owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
    }
}
