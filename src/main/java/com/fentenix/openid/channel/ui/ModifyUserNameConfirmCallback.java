/*
 * On each edit, copies ModifyUserNameActivity's new-username field into newUsername with all
 * spaces removed, then has the activity recompute its submit state.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class ModifyUserNameConfirmCallback implements InputChangeListener {
    final ModifyUserNameActivity activity;
    
    ModifyUserNameConfirmCallback(ModifyUserNameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.newUsername = activity.newUsernameEdit.getText().toString().trim().replaceAll(" ", "");
        activity.updateSubmitState();
    }
}
