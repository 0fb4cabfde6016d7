/*
 * Shows a phone number in find-password text in the text-button colour, without an underline. A
 * tap starts the dialer with the number through an ACTION_DIAL tel: intent.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

class PhoneSpan extends ClickableSpan {

	FindPasswordActivity activity;
	String phoneNumber;

	PhoneSpan(FindPasswordActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View widget) {
		// Unlike the login variant, nothing here catches an exception from startActivity, so it
		// reaches the caller.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phoneNumber));
		activity.startActivity(dialIntent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(activity
				.getResources()
				.getColor(
						ResourceUtil.getColorId(activity,
								"ipay_openid_textbtn_normal_color")));
		ds.setUnderlineText(false);
	}

}
