/*
 * Recomputes the register page's send-code and next buttons on every change to the phone text. The
 * checks run in order and later ones can override earlier ones, so the final state comes from the
 * last check that applies.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fentenix.common.DeviceUtils;

class RegisterPhoneWatcher implements TextWatcher {

	final RegisterPage registerPage;
	
	RegisterPhoneWatcher(RegisterPage registerPage) {
		this.registerPage = registerPage;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phone = registerPage.phoneInput.getText().toString();
		String code = registerPage.codeInput.getText().toString();
		// The send-code button is enabled only for a valid 11-character number while its label
		// still reads "点击获取"; during a countdown the label differs, so it stays disabled.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11 && DeviceUtils.isValidPhone(phone) 
				&& ("点击获取".equals(registerPage.sendCodeButton.getText()))) {
			registerPage.sendCodeButton.setEnabled(true);
		} else {
			registerPage.sendCodeButton.setEnabled(false);
		}
		// A number shorter than 11 characters with a full 6-character code disables both buttons.
		if (phone.length() < 11 && (!TextUtils.isEmpty(code) && code.length() == 6)) {
			registerPage.nextButton.setEnabled(false);
			registerPage.sendCodeButton.setEnabled(false);
		} 
		// A valid 11-character number with a 6-character code re-enables next, whatever the
		// earlier checks did.
		if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(phone) 
				&&phone.length() == 11 && DeviceUtils.isValidPhone(phone)) {
			registerPage.nextButton.setEnabled(true);
		}
		// A full-length number that fails isValidPhone leaves the send-code button disabled.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !DeviceUtils.isValidPhone(phone)) {
			registerPage.sendCodeButton.setEnabled(true);
			registerPage.sendCodeButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
