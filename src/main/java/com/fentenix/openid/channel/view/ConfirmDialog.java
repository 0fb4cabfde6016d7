/*
 * Builds a titleless dialog from a layout looked up by name, fills the optional icon, title,
 * message and two buttons, and hides every text view whose text is empty. Both buttons share this
 * dialog as click listener; onClick closes the dialog and then picks the listener by which button
 * was hit. Button texts and the first listener can still be changed after construction through the
 * setters.
 */
package com.fentenix.openid.channel.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.ui.res.ResourceUtil;

/**
 * 提示对话框: optional icon, title and message, up to two buttons. Each button closes the dialog,
 * then calls its own listener. With no button text set, one "certain" button only closes it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private ImageView iconView;
	private Button firstButton, secondButton;
	private OnConfirmListener firstListener, secondListener;

	public ConfirmDialog(Context context, String title, String message) {
		// Only a first button with the resource text and no listeners: its tap just closes the
		// dialog, and the null second text hides the second button.
		this(context, title, message, ResourceUtil.getString(context, "ipay_openid_certain"), null, null, null);
	}

	public ConfirmDialog(Context context, String title, String message, String firstButtonText,
			String secondButtonText, OnConfirmListener firstListener, OnConfirmListener secondListener) {
		super(context);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "ipay_openid_confirm_dialog"));
		iconView = (ImageView) findViewById(ResourceUtil.getId(context, "confirm_icon"));
		showText((TextView) findViewById(ResourceUtil.getId(context, "confirm_title")), title);
		showText((TextView) findViewById(ResourceUtil.getId(context, "confirm_message")), message);
		firstButton = (Button) findViewById(ResourceUtil.getId(context, "confirm_first_btn"));
		secondButton = (Button) findViewById(ResourceUtil.getId(context, "confirm_second_btn"));
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		setFirstButtonText(firstButtonText);
		setSecondButtonText(secondButtonText);
		this.firstListener = firstListener;
		this.secondListener = secondListener;
	}

	private static void showText(TextView view, String text) {
		view.setText(text);
		// Null and empty text both hide the view, so a later non-empty text shows it again.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setIconRes(int drawableResId) {
		iconView.setImageResource(drawableResId);
		iconView.setVisibility(View.VISIBLE);
	}

	public void setFirstButtonText(String text) {
		showText(firstButton, text);
	}

	public void setSecondButtonText(String text) {
		showText(secondButton, text);
	}

	/**
	 * The first button's listener.
	 */
	public void setOnButtonClickListener(OnConfirmListener listener) {
		firstListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means a listener that shows this or another dialog is not closed by
		// this call afterwards.
		dismiss();
		OnConfirmListener listener = v == firstButton ? firstListener : secondListener;
		if (listener != null) {
			listener.onConfirm();
		}
	}
}
