/*
 * Handles the positive button of the recharge query dialog. It restores the full retry count and
 * posts message 3, which RechargeQueryHandler turns into a fresh queryRechargeResult call with the
 * stored order values.
 */
package com.fentenix.query;

import android.content.DialogInterface;

/**
 * 充值继续查询
 */
class RechargeContinueListener implements DialogInterface.OnClickListener {

    final RechargeResultCallback callback;
    
    RechargeContinueListener(RechargeResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.owner.remainingRetries = callback.owner.maxRetries;
        callback.owner.handler.sendEmptyMessage(3);
        dialog.dismiss();
        dialog.cancel();
    }

}
