/*
 * On each edit, copies ModifyPasswordActivity's passwordEdit into oldPassword with all spaces
 * removed, then has the activity re-check its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class ModifyPasswordOldCallback implements InputChangeListener {
    final ModifyPasswordActivity activity;
    
    ModifyPasswordOldCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.oldPassword = activity.passwordEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateSubmitButton();
    }
}
