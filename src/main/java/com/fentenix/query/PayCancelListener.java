/*
 * Handles the negative button of the pay query dialog. It stops the query, reports a
 * cancel_callback event under search_callback, calls the request listener's onBegin if a listener
 * was given, and closes the dialog.
 */
package com.fentenix.query;

import android.content.DialogInterface;

import com.fentenix.common.AccountFlow;

import java.util.HashMap;

/**
 * 支付查询
 */
class PayCancelListener implements DialogInterface.OnClickListener {

    final PayResultCallback callback;
    
    PayCancelListener(PayResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs first so that resends already queued on the handler are removed and doQuery is
        // blocked before the listener is told.
        callback.cancelQuery();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "cancel_callback");
        AccountFlow.reportEventWithParams("search_callback", param);

        if (callback.listener != null) {
            callback.listener.onBegin();
        }
        dialog.dismiss();
        dialog.cancel();
    }
}
