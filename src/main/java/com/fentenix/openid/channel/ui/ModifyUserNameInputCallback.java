/*
 * On each edit, copies ModifyUserNameActivity's password field into password with all spaces
 * removed, then has the activity recompute its submit state.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class ModifyUserNameInputCallback implements InputChangeListener {
    final ModifyUserNameActivity activity;
    
    ModifyUserNameInputCallback(ModifyUserNameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.password = activity.passwordEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateSubmitState();
    }
}
