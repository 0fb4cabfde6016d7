/*
 * Click handler for the negative button of PayManager.showRetryDialog. It runs the result query
 * again for the stored last order response, if there is one, then closes the dialog.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.DialogInterface;

class ContinueQueryListener implements DialogInterface.OnClickListener {
    final PayManager payManager;

    final Activity activity;

    final boolean recharge;

    ContinueQueryListener(PayManager payManager, Activity activity, boolean recharge) {
        this.payManager = payManager;
        this.activity = activity;
        this.recharge = recharge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (payManager.lastOrder != null) {
            payManager.retryWithResponse(activity, recharge, payManager.lastOrder);
        }
        dialog.dismiss();
        dialog.cancel();
    }
}
