package com.fentenix.openid.channel.ui;

import android.widget.PopupWindow;

/**
 * called when the user id list popup is dismissed
 *
 */
class LoginDismissListener implements PopupWindow.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Popup dismissal, including a tap outside, goes through the same hide path as the arrow
        // button.
        activity.hideAccountPopup();
    }
    
}
