/*
 * Loads the tapped saved account into LoginActivity through selectAccountAt, then closes the
 * dropdown.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * the listener to select one user id from popup-list in user-id input
 *
 */
class LoginItemClickListener implements AdapterView.OnItemClickListener {
    
    final LoginActivity activity;
    
    LoginItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginActivity.selectAccountAt(activity, position);
        // The checks make this do nothing when the popup was never built or is already closed.
        if (activity.accountPopup != null && activity.accountPopup.isShowing()){
            activity.accountPopup.dismiss();
        }
    }

}
