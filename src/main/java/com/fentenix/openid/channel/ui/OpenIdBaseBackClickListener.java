/*
 * Sends a click on the view it is attached to to OpenIdBaseActivity.handleBack, so back behaviour
 * stays in the activity.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;

class OpenIdBaseBackClickListener implements View.OnClickListener {
    final OpenIdBaseActivity activity;
    
    OpenIdBaseBackClickListener(OpenIdBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
