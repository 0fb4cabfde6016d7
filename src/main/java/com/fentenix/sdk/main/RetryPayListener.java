/*
 * Positive-button handler of PayManager.showRetryDialog. It repeats the remembered order as a
 * recharge through repay or as a payment through resumePay, then closes the dialog.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.DialogInterface;

class RetryPayListener implements DialogInterface.OnClickListener {
    final PayManager payManager;

    final boolean recharge;

    final Activity activity;

    RetryPayListener(PayManager payManager, boolean recharge, Activity activity) {
        this.payManager = payManager;
        this.recharge = recharge;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (recharge) {
            payManager.repay(activity);
        } else {
            payManager.resumePay(activity);
        }
        dialog.dismiss();
        dialog.cancel();
    }
}
