/*
 * TextWatcher that ignores the before- and during-change callbacks and only calls the listener
 * after each change. A null listener is allowed, in which case each change is simply not reported.
 */
package com.fentenix.openid.channel.device;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听基类: after each change the listener, if any, is told.
 */
public class BaseTextWatcher implements TextWatcher {

	public interface InputChangeListener {
		void onInputChanged();
	}

	private final InputChangeListener listener;

	public BaseTextWatcher(InputChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null) {
			listener.onInputChanged();
		}
	}
}
