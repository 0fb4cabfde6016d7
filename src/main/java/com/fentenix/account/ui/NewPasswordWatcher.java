/*
 * Reads both fields from the owner SetNewPasswordView on each edit of the first field instead of
 * using the change arguments. The hint it sets only ever carries the at-least-six text, never the
 * mismatch text.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

/**
 * Validates the first password field. It enables Submit only when the two fields match and
 * reports passwords that are too short.
 */
class NewPasswordWatcher implements TextWatcher {
    final SetNewPasswordView owner;

    NewPasswordWatcher(SetNewPasswordView setnewpasswordview) {
        owner = setnewpasswordview;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String newPassword = owner.newPasswordInput.getText().toString();
        String confirmPassword = owner.confirmInput.getText().toString();
        if(!TextUtils.isEmpty(newPassword) && newPassword.length() >= 6 && newPassword.equals(confirmPassword)){
            owner.errorHint.setVisibility(View.GONE);
            owner.submitButton.setEnabled(true);
        } else {
            owner.submitButton.setEnabled(false);
        }
        // A non-empty entry under 6 characters, for example "abc", shows the at-least-six hint and
        // disables Submit. Any other entry, including an empty field or a mismatch, hides the
        // hint, which also clears a mismatch message set by the confirm watcher.
        if(!TextUtils.isEmpty(newPassword) && newPassword.length() < 6){
            owner.errorHint.setVisibility(View.VISIBLE);
            owner.errorHint.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_at_least_six")));
            owner.submitButton.setEnabled(false);
        }else{
            owner.errorHint.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(newPassword) && newPassword.length() < 6){
            owner.errorHint.setVisibility(View.VISIBLE);
            owner.errorHint.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_at_least_six")));
            owner.submitButton.setEnabled(false);
        }else{
            owner.errorHint.setVisibility(View.GONE);
        }
    }
}
