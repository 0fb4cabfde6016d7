/*
 * Does not read the text; on each change of its field it only has RegisterActivity recompute the
 * login button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class RegisterSecondCallback implements InputChangeListener {
    final RegisterActivity activity;
    
    RegisterSecondCallback(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.updateLoginButton();
    }
}
