/*
 * On each edit, copies ModifyPasswordActivity's confirm field into confirmPassword with all spaces
 * removed, then has the activity re-check its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class ModifyPasswordConfirmCallback implements InputChangeListener {
    final ModifyPasswordActivity activity;
    
    ModifyPasswordConfirmCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.confirmPassword = activity.confirmEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateSubmitButton();
    }
}
