/*
 * Enables the submit button only when three things hold: the space-free account has at least four
 * characters, the code has exactly six, and the activity marks the account as verified. Every
 * other case disables it.
 */
package com.fentenix.openid.channel.ui;

import android.widget.Button;

import com.fentenix.openid.channel.device.BaseTextWatcher;

class ButtonStateWatcher implements BaseTextWatcher.InputChangeListener {
	FindPasswordActivity activity;
	ButtonStateWatcher(FindPasswordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onInputChanged() {
		int accountLength = activity.accountEdit.getText().toString().trim()
				.replace(" ", "").length();
		int codeLength = activity.codeEdit.getText().toString().trim()
				.replace(" ", "").length();

		boolean acctMatched = false;
		Button button;
		// Every branch picks the same button; only acctMatched differs between them.
		if (accountLength >= 4 && codeLength == 6) {
			if (activity.accountVerified) {
				acctMatched = true;
				button = activity.submitButton;
			} else {
				button = activity.submitButton;
			}
		} else {
			button = activity.submitButton;
		}
		button.setEnabled(acctMatched);

	}
}
