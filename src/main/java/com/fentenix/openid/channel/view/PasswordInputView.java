/*
 * Builds the password item for an InputFieldView: an enabled AccountItem named and hinted from
 * resources, shown through a masked EditText capped at 16 characters. Only the constructors taking
 * a listener bind the item to the view.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;
import com.fentenix.ui.res.ResourceUtil;

/**
 * 密码输入框
 */
public class PasswordInputView extends InputFieldView {

	private AccountItem entity;

	public PasswordInputView(Context context) {
		super(context);
		entity = new AccountItem();
		entity.setEnabled(true);
		entity.setName(ResourceUtil.getString(context, "ipay_openid_login_password"));
		entity.setDesc(ResourceUtil.getString(context, "ipay_openid_password_input_hint"));

		EditText editText = getEditTextInput();
		// masked; the one-step register screen shows the password it was given
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 16 characters: a remembered password (a long cipher text) shows as exactly 16, so the
		// first deletion tells the login screen that the user types a new one.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
	}

	/**
	 * Shorthand for a clickable field.
	 */
	public PasswordInputView(Context context, InputChangeListener inputChangeListener) {
		this(context, true, inputChangeListener);
	}

	public PasswordInputView(Context context, boolean enabled, InputChangeListener inputChangeListener) {
		this(context);
		// Only clickability follows the flag; the setEnabled(true) from the base constructor is
		// left as is.
		entity.setClickable(enabled);
		// Bound after the flag is set, so the view receives the final item state.
		bind(entity, inputChangeListener);
	}
}
