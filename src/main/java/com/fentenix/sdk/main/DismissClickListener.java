/*
 * Dialog button handler that only closes the dialog and leaves WebActivity running, unlike
 * CancelClickListener, which finishes it first.
 */
package com.fentenix.sdk.main;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

    final WebActivity activity;

    DismissClickListener(WebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        dialoginterface.cancel();
    }
}
