/*
 * Stores the checkbox state in BindPhoneActivity's preferences under the current account's
 * username: true when checked, false when unchecked.
 */
package com.fentenix.openid.channel.ui;

import android.widget.CompoundButton;

class BindPhoneCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final BindPhoneActivity activity;

    BindPhoneCheckedListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Either branch saves only when preferences and the account are both non-null.
        if (isChecked) {
            if (activity.preferences != null && activity.account != null) {
                // The username is the key, so each account keeps its own flag, and a later write
                // for the same name replaces the earlier one.
                activity.preferences.putBoolean(activity.account.getUsername(), true);
            }

        } else if (activity.preferences != null && activity.account != null) {
            activity.preferences.putBoolean(activity.account.getUsername(), false);
        }
    }
}
