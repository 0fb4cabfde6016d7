/*
 * On each edit of the code field, stores it in UnbindPhoneActivity with spaces removed. Enables
 * submit only when the code is exactly six characters and a code has been requested.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class UnbindPhoneInputCallback implements InputChangeListener {
    final UnbindPhoneActivity activity;
    
    UnbindPhoneInputCallback(UnbindPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.verifyCode = activity.verifyCodeEditText.getText().toString().trim()
                .replace(" ", "");
        // Example: "123 456" becomes "123456", which is six characters, so submit is enabled only
        // if codeSent is true.
        if (activity.verifyCode.length() == 6 && activity.codeSent) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
