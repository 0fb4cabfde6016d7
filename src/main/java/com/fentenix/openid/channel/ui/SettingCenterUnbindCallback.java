/*
 * On confirm, replaces SettingCenterActivity with UnbindPhoneActivity and reports event "100037".
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;

import com.fentenix.openid.channel.device.StatisticsReporter;
import com.fentenix.openid.channel.view.ConfirmDialog;

class SettingCenterUnbindCallback implements ConfirmDialog.OnConfirmListener {

    final SettingCenterActivity activity;

    SettingCenterUnbindCallback(SettingCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity, UnbindPhoneActivity.class);
        activity.startActivity(intent);
        // Because the settings page finishes here, UnbindPhoneActivity opens a new settings page
        // on back and on success.
        activity.finish();
        StatisticsReporter.onEvent("100037", null);
    }
}
