/*
 * Specializes InputFieldView for a username: it builds its own AccountItem with the username title
 * and hint, caps input at 24 characters and installs the inherited key listener.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;
import com.fentenix.ui.res.ResourceUtil;

/**
 * 用户名输入框
 */
public class UsernameInputView extends InputFieldView {

	private Context context;
	private AccountItem entity;
	private EditText editText;

	/**
	 * Only prepares the item and the field; the title and hint appear once a later constructor
	 * calls bind.
	 */
	public UsernameInputView(Context context) {
		super(context);
		this.context = context;
		entity = new AccountItem();
		entity.setEnabled(true);
		entity.setName(ResourceUtil.getString(this.context, "ipay_openid_login_username"));
		entity.setDesc(ResourceUtil.getString(this.context,"ipay_openid_username_input_hint"));

		editText = getEditTextInput();
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
		editText.setKeyListener(keyListener);
	}

	public UsernameInputView(Context context, InputChangeListener inputChangeListener) {
		this(context, true, inputChangeListener);
	}

	public UsernameInputView(Context context, boolean enabled, InputChangeListener inputChangeListener) {
		this(context);
		// The item's clickable flag, not its enabled flag, decides in bind whether the field is
		// editable and gets listeners.
		entity.setClickable(enabled);
		bind(entity, inputChangeListener);
	}

	public AccountItem getEntity() {
		return entity;
	}

}
