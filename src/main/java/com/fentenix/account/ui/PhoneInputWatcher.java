/*
 * On each edit of the phone field it updates both the send-code and Next buttons of the owner
 * RetrievePasswordView from the phone and code texts.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fentenix.common.DeviceUtils;

class PhoneInputWatcher implements TextWatcher {
    final RetrievePasswordView owner;

    PhoneInputWatcher(RetrievePasswordView retrievepasswordview) {
        owner = retrievepasswordview;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String phone = owner.phoneInput.getText().toString();
        String code = owner.codeInput.getText().toString();
        // Send is enabled only for an 11-character valid number while the button shows the idle
        // label "点击获取". While any other label is shown, for example the countdown text set in
        // initViews, typing leaves it disabled.
        if(!TextUtils.isEmpty(phone) && phone.length() == 11 && DeviceUtils.isPhoneNumber(phone) && "点击获取".equals(owner.sendCodeButton.getText())){
            owner.sendCodeButton.setEnabled(true);
        } else {
            owner.sendCodeButton.setEnabled(false);
        }
        // Next is switched off here only when a full code exists but the phone is short. The check
        // below turns it on once both are complete; in other cases its state stays as it was.
        if(phone.length() < 11 && !TextUtils.isEmpty(code) && code.length() == 6){
            owner.nextButton.setEnabled(false);
        }
        if(!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(phone) && phone.length() == 11 && DeviceUtils.isPhoneNumber(phone)){
            owner.nextButton.setEnabled(true);
        }
        if(!TextUtils.isEmpty(phone) && phone.length() == 11 && !DeviceUtils.isPhoneNumber(phone)){
            owner.sendCodeButton.setEnabled(false);
        }
    }
}
