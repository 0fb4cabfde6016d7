/*
 * Builds one labeled input row from an inflated layout and binds it to an AccountItem, copying its
 * name, icon, hint, help text and badge into the views and picking the button icon from its type.
 * For clickable items, bind attaches an InputTextWatcher and an InputFocusListener. These,
 * together with ClearClickListener, reach into the package-visible editText, clearButton and
 * focusLine fields to keep the icon, the underline and the item's detail in step. The one-argument
 * constructor only finds views, so bind must run before the row shows an item.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;
import com.fentenix.ui.res.ResourceUtil;

public class InputFieldView extends LinearLayout {


	EditText editText;
	ImageView clearButton;
	View focusLine;
	private TextView titleView,helpTextButton,tipView;
	private AccountItem entity;
	public Context context;
	/**
	 * Subclasses install this listener; the base class never does.
	 */
	public  NumberKeyListener keyListener = new NumericKeyListener(this);

	/**
	 * Stores the mode as the button's tag and picks its look: 0 shows the tip icon, 1 the clear
	 * icon, and any other value hides it. InputFocusListener passes 1 on focus and 0 on blur.
	 */
	public void setClearMode(int mode) {
		clearButton.setTag(mode);
		switch (mode) {
			case 0:
				clearButton.setVisibility(VISIBLE);
				clearButton.setImageResource(ResourceUtil.getDrawableId(context,"ipay_openid_edittext_tip_bg"));
				break;
			case 1:
				clearButton.setVisibility(VISIBLE);
				clearButton.setImageResource(ResourceUtil.getDrawableId(context,"ipay_openid_edittext_clear_bg"));
				break;
			default:
				clearButton.setVisibility(GONE);
				break;
		}
	}

	public InputFieldView(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater layoutinflater = LayoutInflater.from(getContext());
		layoutinflater.inflate(ResourceUtil.getLayoutId(context, "ipay_openid_common_collect_layout"), this);
		editText = (EditText) findViewById(ResourceUtil.getId(context, "cardNumberEditText") );
		titleView = (TextView) findViewById(ResourceUtil.getId(context, "tv_master_title"));
		clearButton = (ImageView) findViewById(ResourceUtil.getId(context, "clear"));
		helpTextButton = (TextView) findViewById(ResourceUtil.getId(context, "help_text_btn"));
		tipView = (TextView) findViewById(ResourceUtil.getId(context, "tv_tip_value"));
		focusLine = findViewById(ResourceUtil.getId(context, "focus_state_line"));
	}

	public InputFieldView(Context context, AccountItem entity, InputChangeListener listener) {
		this(context);
		this.entity = entity;
		bind(entity, listener);
	}

	public void bind(AccountItem entity, InputChangeListener inputChangeListener) {
		this.entity = entity;

		titleView.setText(entity.getName());
		editText.setEnabled(entity.isClickable());
		focusLine.setEnabled(entity.isClickable());
		if (entity.isClickable()) {
			editText.setTextColor(ResourceUtil.getColor(context,"ipay_openid_input_text_color"));
		} else {
			editText.setTextColor(ResourceUtil.getColor(context,"ipay_openid_input_disabled_color"));
		}

		Drawable icon = entity.getIcon();
		// 图标
		if (icon != null) {
			int w = icon.getMinimumWidth();
			int h = icon.getMinimumHeight();
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first; with empty bounds the icon would draw nothing.
			icon.setBounds(0, 0, w, h);
			titleView.setCompoundDrawables(icon, null, null, null);
		}

		// 输入提示
		editText.setHint(entity.getDesc());
		if (entity.isHighlighted()) {
			helpTextButton.setVisibility(View.VISIBLE);
			helpTextButton.setText(entity.getSummary());
		}
		// Type 0 shows the tip icon at once. Other types start hidden but preload the clear icon,
		// so InputTextWatcher only has to make the button visible while typing.
		if(entity.getType() == 0){
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setImageResource(ResourceUtil.getDrawableId(context,"ipay_openid_edittext_tip_bg"));
		}
		else{
			clearButton.setVisibility(View.GONE);
			clearButton.setImageResource(ResourceUtil.getDrawableId(context,"ipay_openid_edittext_clear_bg"));
		}

		// The tag starts as the type and is later overwritten with the mode by setClearMode.
		clearButton.setTag(entity.getType());
		if (entity.isSelected()) {
			setTipValue(entity.getBadge());
		}
		editText.setBackgroundDrawable(null);

		// Disabled fields from non-clickable items get no watcher or focus listener, so their
		// detail is never updated from the text. The clear listener is attached either way.
		if (editText.isEnabled()) {
			editText.addTextChangedListener(new InputTextWatcher(this,inputChangeListener, entity));
			editText.setOnFocusChangeListener(new InputFocusListener(this, entity));
		}
		clearButton.setOnClickListener(new ClearClickListener(this));
	}

	/**
	 * 获取实体
	 */
	public AccountItem getCollectEntity() {
		return entity;
	}

	public EditText getEditTextInput() {
		return editText;
	}

	public TextView getHelpTextBtn() {
		return helpTextButton;
	}

	public ImageView getImageViewClear() {
		return clearButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * 添加提示信息
	 *
	 * @param tipValue
	 */
	public void setTipValue(String tipValue) {
		if (TextUtils.isEmpty(tipValue)) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(tipValue);
		}
	}

}
