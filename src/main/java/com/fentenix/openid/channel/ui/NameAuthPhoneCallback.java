/*
 * Acts only when its PickElement has the id "Phone". It then copies the phone field into
 * NameAuthActivity and undoes a pending SMS request when the number is edited. It enables the
 * get-code button only for an 11-character number not starting with 0.
 */
package com.fentenix.openid.channel.ui;

import android.widget.Toast;

import com.fentenix.openid.channel.response.PickElement;
import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;
import com.fentenix.ui.res.ResourceUtil;

class NameAuthPhoneCallback implements InputChangeListener {
    
    final NameAuthActivity activity;
    /**
     * Only an element whose id equals "Phone" makes this callback act; for any other id, every
     * edit is ignored.
     */
    final PickElement element;
    
    NameAuthPhoneCallback(NameAuthActivity activity, PickElement element) {
        this.activity = activity;
        this.element = element;
    }
    
    @Override
    public void onInputChanged() {
        if (element.getId().equals("Phone")) {
            activity.phoneNumber = activity.phoneEdit.getText().toString().trim().replaceAll(" ", "");
            // The button text differs from the get-code label only while a code request is active.
            // Editing the number then drops that request and clears the code field.
            if (!activity.helpTextBtn.getText().equals(ResourceUtil.getString(activity,
                    "ipay_openid_get_verifycode"))
                    && activity.smsRequested) {
                // 手机号被修改,还原验证状态
                Toast.makeText(activity,
                        ResourceUtil.getString(activity, "ipay_openid_bind_phone_changed"), Toast.LENGTH_SHORT)
                        .show();
                activity.smsRequested = false;
                if (activity.countDownTimer != null) {
                    activity.countDownTimer.reset();
                }
                // smsEdit may be null, so it is checked first; unlike the bind-phone flow, no next
                // button is changed here.
                if (activity.smsEdit != null) activity.smsEdit.setText("");
            }
            // Example: "13912345678" has 11 characters and starts with 1, so the button is
            // enabled; "0391234567" has only 10, so it is disabled.
            if (activity.phoneNumber.length() == 11
                    && activity.phoneNumber.charAt(0) != '0') {// 有效手机号码
                                                               // 不能以0打头
                activity.helpTextBtn.setEnabled(true);
            } else {
                activity.helpTextBtn.setEnabled(false);
            }
        }
    }
}
