/*
 * Passes the dialog's confirm to NameAuthActivity.onDialogConfirm; NameAuthSecondCallback calls
 * the same method.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.view.ConfirmDialog;

class NameAuthFirstCallback implements ConfirmDialog.OnConfirmListener {
    final NameAuthActivity activity;
    
    NameAuthFirstCallback(NameAuthActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onConfirm() {
        activity.onDialogConfirm();
    }
}
