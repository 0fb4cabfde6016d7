/*
 * On each edit of the confirm field it recomputes the error hint and Submit button from both
 * password fields of the owner SetNewPasswordView. The later checks run after the first and can
 * overwrite its hint text, so the last rule that matches decides what the user sees.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

/**
 * Validates the confirm field.
 */
class ConfirmPasswordWatcher implements TextWatcher {

    final SetNewPasswordView owner;

    ConfirmPasswordWatcher(SetNewPasswordView setnewpasswordview) {
        owner = setnewpasswordview;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String newPassword = owner.newPasswordInput.getText().toString();
        String confirmPassword = owner.confirmInput.getText().toString();
        // Submit is enabled only when the confirm text has at least 6 characters and equals the
        // new password; for example "abc123" in both fields hides the hint and enables Submit. An
        // empty confirm field also takes the else branch and shows the mismatch hint.
        if (!TextUtils.isEmpty(confirmPassword) && confirmPassword.length() >= 6 && confirmPassword.equals(newPassword)) {
            owner.errorHint.setVisibility(View.GONE);
            owner.submitButton.setEnabled(true);
        } else {
            owner.errorHint.setVisibility(View.VISIBLE);
            owner.errorHint.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_different")));
            owner.submitButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(confirmPassword) && !confirmPassword.equals(newPassword)) {
            owner.errorHint.setVisibility(View.VISIBLE);
            owner.errorHint.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_different")));
            owner.submitButton.setEnabled(false);
        }
        // For a short non-empty entry, for example "abc" matching "abc", the at-least-six text
        // replaces the mismatch text set above, while Submit stays disabled from the first check.
        if (!TextUtils.isEmpty(confirmPassword) && confirmPassword.length() < 6) {
            owner.errorHint.setVisibility(View.VISIBLE);
            owner.errorHint.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_at_least_six")));
        }
    }
}
