/*
 * Keeps the find-password account field in step with each edit. It stores the trimmed, space-free
 * text on the activity. When the get-code button no longer shows its initial label and the account
 * was verified, it undoes that verification. It enables the get-code button only for accounts of
 * four or more characters.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.BaseTextWatcher;
import com.fentenix.ui.res.ResourceUtil;

class AccountInputWatcher implements BaseTextWatcher.InputChangeListener {
	FindPasswordActivity activity;

	AccountInputWatcher(FindPasswordActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onInputChanged() {
		Context context = SessionManager.getInstance().getAppContext();
		// Inner spaces are removed as well, so " ab c d " is stored as "abcd", four characters,
		// which enables the button below.
		activity.accountText = activity.accountEdit.getText().toString().trim()
				.replace(" ", "");
		if (!activity.getCodeButton
				.getText()
				.equals(ResourceUtil.getString(context,
						"ipay_openid_get_verifycode"))) {
			if (activity.accountVerified) {
				Toast.makeText(
						context,
						ResourceUtil.getString(context,
								"ipay_openid_account_changed_hint"),
						Toast.LENGTH_SHORT).show();
				// Clearing the flag, the tip and the code field and disabling submit means the
				// changed account must be verified again before submitting.
				activity.accountVerified = false;
				if (activity.codeTimer != null) {
					activity.codeTimer.reset();
				}
				activity.accountTip.setTipValue("");
				activity.codeEdit.setText("");
				activity.submitButton.setEnabled(false);
			}
		}
		if (activity.accountText.length() >= 4) {
			activity.getCodeButton.setEnabled(true);
		} else {
			activity.getCodeButton.setEnabled(false);
		}
	}
}
