/*
 * Dialog button handler that ends WebActivity with result code 2, the same code WebPageClient uses
 * for a CANCEL result URL, and then closes the dialog.
 */
package com.fentenix.sdk.main;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

    final WebActivity activity;

    CancelClickListener(WebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The activity is finished before the dialog is closed, so the result is set whatever the
        // dialog does next.
        activity.finishWithResult(2);
        dialoginterface.dismiss();
        dialoginterface.cancel();
    }
}
