/*
 * Handles the answer to PayManager.loadRechargeList. A result closes the loading dialog, applies
 * the parsed response to the state PayManager and posts code 90303 to the handler. A failure
 * closes the dialog and shows the server Msg as a toast. A null JSON in either method only closes
 * the dialog.
 */
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.common.ToastUtil;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.log.Logger;
import com.fentenix.response.RechargeResponse;
import com.fentenix.ui.widget.LoadingDialog;

import org.json.JSONObject;

class RechargeListListener implements QueryResultCallback {
    final PayManager payManager;

    final Activity activity;

    RechargeListListener(PayManager payManager, Activity activity) {
        this.payManager = payManager;
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject jsonObj) {
        LoadingDialog.dismiss();
        if (jsonObj != null) {
            Logger.info(PayManager.TAG, "obtain recharge list: ", jsonObj.toString());
            RechargeResponse response = RechargeResponse.create(RechargeResponse.class, jsonObj);
            com.fentenix.pay.state.PayManager.getInstance().applyResult(response);
            payManager.handler.obtainMessage(90303).sendToTarget();
        }
    }

    @Override
    public void onFailure(JSONObject jsonObj) {
        LoadingDialog.dismiss();
        if (jsonObj != null) {
            Logger.info("QueryCharge", "json fail" + jsonObj.toString());
            // optString without a default gives an empty string when Msg is absent.
            ToastUtil.showToast(activity, jsonObj.optString("Msg"));
        }
    }
}
