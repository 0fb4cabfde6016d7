/*
 * Turns each pay query response into one of three outcomes: a final result passed to the request
 * listener, a delayed resend while retries remain, or a dialog asking whether to keep querying. A
 * retry counts down the owner's remainingRetries and posts message 2 to the owner's handler after
 * retryDelayMillis. cancelQuery sets the owner's cancelled flag and drops queued resends, so
 * doQuery stops sending. The dialog's buttons lead back into the owner through PayContinueListener
 * and PayCancelListener.
 */
package com.fentenix.query;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.pay.callback.RequestListener;
import com.fentenix.base.BaseResponse;
import com.fentenix.response.PayResponse;
import com.fentenix.response.StatusResponse;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;
import com.fentenix.ui.widget.CommonDialog;

import org.json.JSONObject;

/**
 * 支付查询
 */
class PayResultCallback implements QueryResultCallback {

    final PayResultQuery owner;
    final RequestListener listener;

    PayResultCallback(PayResultQuery owner, RequestListener listener){
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * With maxRetries 3 the count goes from 3 to 2, 1 and 0 over the first three pending answers,
     * and each one schedules a resend 5000 ms later. The fourth pending answer finds 0 and shows
     * the dialog instead, so a query makes four requests before asking.
     */
    private void retryOrShowDialog(String message) {
        if (owner.remainingRetries > 0) {
            owner.remainingRetries--;
            if (!(owner.handler == null)) {
                owner.handler.sendEmptyMessageDelayed(2, owner.retryDelayMillis);
            }
            return;
        } else {
            showContinueDialog(message);
            return;
        }
    }

    private void retryWithDefaultTips() {
        int strResId = ResourceUtil.getResId(owner.activity, "ipay_query_recharge_result_dialog_tips");
        String tip = owner.activity.getString(strResId);
        retryOrShowDialog(tip);
    }

    /**
     * An empty message, which onFailure passes when the server sent none, is replaced by the
     * default tip. The loading dialog is closed before the question dialog opens.
     */
    private void showContinueDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            int strResId = ResourceUtil.getResId(owner.activity, "ipay_query_recharge_result_dialog_tips");
            message = owner.activity.getString(strResId);
        }
        LoadingDialog.dismiss();

        int strContinueId = ResourceUtil.getResId(owner.activity, "ipay_continue_query");
        String continueStr = owner.activity.getString(strContinueId);

        int strCancelId = ResourceUtil.getResId(owner.activity, "ipay_cancel_query");
        String cancelStr = owner.activity.getString(strCancelId);
        new CommonDialog.Builder(owner.activity).setCancelable(true).setMessage(message)
                .setPositiveButton(continueStr, new PayContinueListener(this))
                .setNegativeButton(cancelStr, new PayCancelListener(this))
                .show();
    }

    /**
     * This is called on every final outcome and by the cancel button. Removing message 2 drops
     * resends already queued, and the flag makes doQuery send nothing until queryPayResult clears
     * it.
     */
    public void cancelQuery() {
        LoadingDialog.dismiss();
        owner.cancelled = true;
        if (owner.handler != null) {
            owner.handler.removeMessages(2);
        }
    }

    @Override
    public void onResult(JSONObject response) {
        PayResponse payRes = BaseResponse.create(PayResponse.class, response);
        // -1 marks an unparsable response, so a null payRes falls into the retry branch below and
        // getResult is never called on null.
        int resultCode = -1;
        if (payRes != null) {
            resultCode = payRes.getHeader().code;
        }

        Logger.i("QueryPayResult", "QueryPayResult:", response.toString());
        if (resultCode == 0) {
            String payResult = payRes.getResult();
            if ("PAY_OK".equals(payResult)) {
                cancelQuery();
                if (listener != null) {
                    listener.onItem(payRes);
                }
                return;
            }
            // These results mean the payment is still pending, so polling continues instead of
            // reporting.
            if ("PAY_ING".equals(payResult) || "WAIT".equals(payResult)) {
                retryWithDefaultTips();
                return;
            }
            cancelQuery();
            if (listener == null) {
                return;
            }
            listener.onItemDone(payRes);
            return;
        } else {
            // A nonzero code other than -1 or -2 is treated as final and goes to onItemDone. -2,
            // and -1 including a parse failure, lead to another try.
            if ((resultCode != -2) && (resultCode != -1)) {
                cancelQuery();
                if (listener == null) {
                    return;
                }
                listener.onItemDone(payRes);
                return;
            } else {
                retryWithDefaultTips();
                return;
            }
        }
    }

    @Override
    public void onFailure(JSONObject response) {
            StatusResponse statusRes = BaseResponse.create(StatusResponse.class, response);
            String msg = "";
            if ((statusRes != null) && (!TextUtils.isEmpty(statusRes.getMsg()))) {
                msg = statusRes.getMsg();
            }
            retryOrShowDialog(msg);
    }

}
