/*
 * Does not read the text; it only asks RegisterActivity to recompute its login button whenever the
 * watched field changes.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class RegisterFirstCallback implements InputChangeListener {
    final RegisterActivity activity;
    
    RegisterFirstCallback(RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.updateLoginButton();
    }
}
