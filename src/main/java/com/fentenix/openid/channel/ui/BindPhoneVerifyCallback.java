/*
 * Reads the phone field into BindPhoneActivity on each edit. If a code was already requested, it
 * undoes that state. It enables the get-code button only for an 11-character number that does not
 * start with 0.
 */
package com.fentenix.openid.channel.ui;

import android.widget.Toast;

import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;
import com.fentenix.ui.res.ResourceUtil;

class BindPhoneVerifyCallback implements InputChangeListener {
    final BindPhoneActivity activity;

    BindPhoneVerifyCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputChanged() {
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim().replaceAll(" ", "");
        // Editing the number after a code was sent clears codeSent, resets the timer, empties the
        // code field and disables next, so a code sent for the old number cannot be used.
        if (!activity.getCodeButton.getText().equals(
                ResourceUtil.getString(activity, "ipay_openid_get_verifycode"))
                && activity.codeSent) {
            // 手机号被修改,还原验证状态
            Toast.makeText(activity,
                    ResourceUtil.getString(activity, "ipay_openid_bind_phone_changed"),
                    Toast.LENGTH_SHORT).show();
            activity.codeSent = false;
            if (activity.countDownTimer != null) {
                activity.countDownTimer.reset();
            }
            activity.codeEdit.setText("");
            activity.nextButton.setEnabled(false);// 下一步按钮无效

        }
        // Example: "13812345678" has 11 characters and starts with 1, so the button is enabled;
        // "01234567890" starts with 0, so it is disabled.
        if (activity.phoneNumber.length() == 11
                && activity.phoneNumber.charAt(0) != '0') {// 有效手机号码 不能以0打头
            activity.getCodeButton.setEnabled(true);
        } else {
            activity.getCodeButton.setEnabled(false);
        }
        activity.updateNextButton();
    }
}
