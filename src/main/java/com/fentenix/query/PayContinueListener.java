/*
 * Handles the positive button of the pay query dialog. It reports a continue_callback event,
 * restores the full retry count and posts message 3, which PayQueryHandler turns into a fresh
 * queryPayResult call with the stored order values.
 */
package com.fentenix.query;

import android.content.DialogInterface;

import com.fentenix.common.AccountFlow;

import java.util.HashMap;

class PayContinueListener implements DialogInterface.OnClickListener {

    final PayResultCallback callback;
    
    PayContinueListener(PayResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "continue_callback");
        AccountFlow.reportEventWithParams("search_callback", param);
        callback.owner.remainingRetries = callback.owner.maxRetries;
        callback.owner.handler.sendEmptyMessage(3);
        dialog.dismiss();
        dialog.cancel();
    }

}
