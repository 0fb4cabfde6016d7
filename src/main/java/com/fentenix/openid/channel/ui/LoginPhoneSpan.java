/*
 * Shows a phone number in login-screen text as an underlined link in the text-button colour. A tap
 * opens the dialer with the number filled in, through an ACTION_DIAL tel: intent.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

class LoginPhoneSpan extends ClickableSpan {

	LoginActivity activity;
	String phoneNumber;

	LoginPhoneSpan(LoginActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View widget) {
		// Any exception from building or starting the intent, such as no app handling it, is
		// printed and swallowed.
		try {
			Intent dialIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNumber));

			activity.startActivity(dialIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(activity
				.getResources()
				.getColor(
						ResourceUtil.getColorId(activity,
								"ipay_openid_textbtn_normal_color")));
		ds.setUnderlineText(true);
	}
}
