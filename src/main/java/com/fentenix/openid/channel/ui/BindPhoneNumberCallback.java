/*
 * Copies the code field into BindPhoneActivity with spaces removed. Sets the code input's clear
 * mode by whether the code is empty, then refreshes the next button.
 */
package com.fentenix.openid.channel.ui;

import android.text.TextUtils;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class BindPhoneNumberCallback implements InputChangeListener {
    final BindPhoneActivity activity;

    BindPhoneNumberCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged() {
        activity.verifyCode = activity.codeEdit.getText().toString().trim().replaceAll(" ", "");
        // Example: "12 34" becomes "1234", which is not empty, so mode 1 is set.
        if (TextUtils.isEmpty(activity.verifyCode)) {
            activity.codeInputView.setClearMode(0);
        } else {
            activity.codeInputView.setClearMode(1);
        }
        activity.updateNextButton();
    }
}
