/*
 * On each edit, copies ModifyPasswordActivity's new-password field into newPassword with all
 * spaces removed, then has the activity re-check its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class ModifyPasswordNewCallback implements InputChangeListener {
    final ModifyPasswordActivity activity;
    
    ModifyPasswordNewCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.newPassword = activity.newPasswordEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateSubmitButton();
    }
}
