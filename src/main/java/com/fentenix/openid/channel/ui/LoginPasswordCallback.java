/*
 * Keeps LoginActivity's password equal to its field with spaces removed and refreshes the login
 * button. Clears passwordSaved once the text is shorter than 16 characters.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class LoginPasswordCallback implements InputChangeListener {
    final LoginActivity activity;
    
    LoginPasswordCallback(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.password = activity.passwordEdit.getText().toString().trim().replace(" ", "");
        activity.updateLoginButton();
    
        // Example: a length of 15 clears the flag; 16 or more leaves it as it is.
        if (activity.passwordSaved && activity.password.length() < 16) {
            activity.passwordSaved = false;
        }
    }
    
}
