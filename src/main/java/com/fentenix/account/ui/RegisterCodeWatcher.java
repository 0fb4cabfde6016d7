/*
 * Enables the register page's next button only when the code has exactly 6 characters and the
 * phone has exactly 11 characters and passes isValidPhone, checking both fields on every change to
 * the code text.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fentenix.common.DeviceUtils;

class RegisterCodeWatcher implements TextWatcher{
	final RegisterPage registerPage;
	
	RegisterCodeWatcher(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phone = registerPage.phoneInput.getText().toString();
		String code = registerPage.codeInput.getText().toString();
		// For example, a 5-character code keeps the button disabled even with a valid 11-character
		// phone number.
		if (!TextUtils.isEmpty(code) && code.length() == 6 && 
				!TextUtils.isEmpty(phone) && phone.length() == 11 && DeviceUtils.isValidPhone(phone)) {
			registerPage.nextButton.setEnabled(true);
		} else {
			registerPage.nextButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
