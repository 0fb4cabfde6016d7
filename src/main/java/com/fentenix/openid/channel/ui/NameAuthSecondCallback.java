/*
 * Passes a confirm from its dialog straight to NameAuthActivity.onDialogConfirm, the same method
 * NameAuthFirstCallback uses.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.view.ConfirmDialog;

class NameAuthSecondCallback implements ConfirmDialog.OnConfirmListener {
    final NameAuthActivity activity;
    
    NameAuthSecondCallback(NameAuthActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onConfirm() {
        activity.onDialogConfirm();
    }
}
