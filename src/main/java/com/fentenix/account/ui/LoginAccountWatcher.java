/*
 * Adds nothing to LoginTextWatcher; it only binds that watcher to a LoginPage.
 */
package com.fentenix.account.ui;

/**
 * Attached to the account field. The rule is LoginTextWatcher's: it rechecks both fields.
 */
class LoginAccountWatcher extends LoginTextWatcher {

	LoginAccountWatcher(LoginPage loginPage) {
		super(loginPage);
	}
}
