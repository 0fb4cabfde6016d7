/*
 * On each edit of the code field it recomputes the owner's Next button from both fields, read from
 * the owner rather than from the change arguments.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fentenix.common.DeviceUtils;

class CodeInputWatcher implements TextWatcher {
    final RetrievePasswordView owner;

    CodeInputWatcher(RetrievePasswordView retrievepasswordview) {
        owner = retrievepasswordview;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String phone = owner.phoneInput.getText().toString();
        String code = owner.codeInput.getText().toString();
        // Enabled only for a 6-character code plus an 11-character phone that
        // DeviceUtils.isPhoneNumber accepts; for example a 5-character code leaves Next disabled.
        if(!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(phone) && phone.length() == 11 && DeviceUtils.isPhoneNumber(phone)){
            owner.nextButton.setEnabled(true);
        } else {
            owner.nextButton.setEnabled(false);
        }
    }
}
