/*
 * On a long press, shows a ConfirmDialog built from the version label string and
 * CommonParams.version.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;

import com.fentenix.openid.channel.request.CommonParams;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.view.ConfirmDialog;

class OpenIdBaseLongClickListener implements View.OnLongClickListener {
    final OpenIdBaseActivity activity;
    
    OpenIdBaseLongClickListener(OpenIdBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(activity,
                ResourceUtil.getString(activity, "ipay_openid_version"), CommonParams.version);
        dialog.show();
        // Returning false marks the long press as not consumed, so the view can still report a
        // click when it is released.
        return false;
    }
}
