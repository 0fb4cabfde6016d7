/*
 * Keeps LoginActivity's account equal to its field with spaces removed. Empties the password field
 * while the user types in the account field, then refreshes the login button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class LoginUsernameCallback implements InputChangeListener {
    final LoginActivity activity;
    
    LoginUsernameCallback(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInputChanged() {
        activity.account = activity.accountEdit.getText().toString().trim().replace(" ", "");
        
        if (activity.accountEdit.isFocused()) {
            // only reset the password while the user is editing the user-id input
            activity.passwordEdit.setText("");
        }
    
        activity.updateLoginButton();
    }
}
