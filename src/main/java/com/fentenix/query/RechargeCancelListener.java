/*
 * Handles the negative button of the recharge query dialog. It calls the request listener's
 * onBegin if a listener is present and closes the dialog, without reporting an event.
 */
package com.fentenix.query;

import android.content.DialogInterface;

/**
 * 充值取消查询
 */
class RechargeCancelListener implements DialogInterface.OnClickListener {

    final RechargeResultCallback callback;
    
    RechargeCancelListener(RechargeResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback.listener != null) {
            callback.listener.onBegin();
        }
        dialog.dismiss();
        dialog.cancel();
    }

}
