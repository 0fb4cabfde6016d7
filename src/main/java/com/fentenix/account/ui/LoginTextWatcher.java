/*
 * Enables the login button only when the password has at least 6 characters and the account has at
 * least 4, reading both fields from the page on every change to the password text.
 */
package com.fentenix.account.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {
	
	final LoginPage loginPage;
	
	LoginTextWatcher(LoginPage loginPage) {
		this.loginPage = loginPage;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String accountTxt = loginPage.accountInput.getText().toString();
		String passwordTxt = loginPage.passwordInput.getText().toString();
		// For example, account "user" with password "12345" stays disabled; adding a sixth
		// character enables it.
		if (passwordTxt.length() >= 6 && !TextUtils.isEmpty(accountTxt) && accountTxt.length() >= 4) {
			loginPage.loginButton.setEnabled(true);
		} else {
			loginPage.loginButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
