/*
 * Button handler for the isWeixin install dialog from checkClientInstalled; it only closes the
 * dialog.
 */
package com.fentenix.sdk.main;

import android.content.DialogInterface;

class WechatDismissListener implements DialogInterface.OnClickListener {
    final PayManager payManager;

    WechatDismissListener(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
    }
}
