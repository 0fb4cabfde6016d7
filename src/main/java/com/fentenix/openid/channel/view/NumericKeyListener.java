/*
 * Limits key input to the 62 ASCII letters and digits that getAcceptedChars returns, while
 * getInputType reports plain text so the soft keyboard is a normal text one.
 */
package com.fentenix.openid.channel.view;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Keys of the username field: ASCII letters and digits.
 */
class NumericKeyListener extends NumberKeyListener {
	private static final char[] ACCEPTED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	NumericKeyListener(InputFieldView view) {
	}

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
