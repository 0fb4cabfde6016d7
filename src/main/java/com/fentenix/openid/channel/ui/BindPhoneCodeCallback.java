/*
 * On each edit of BindPhoneActivity's password field, stores its text with all spaces removed,
 * then has the activity recompute its next button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class BindPhoneCodeCallback implements InputChangeListener {
    final BindPhoneActivity activity;

    BindPhoneCodeCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged() {
        activity.password = activity.passwordEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateNextButton();
    }
}
