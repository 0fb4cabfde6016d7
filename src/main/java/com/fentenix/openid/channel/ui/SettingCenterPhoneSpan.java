/*
 * Draws a phone number in SettingCenterActivity's text as an underlined link in the normal
 * text-button colour. A tap opens the dialer with that number filled in.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

class SettingCenterPhoneSpan extends ClickableSpan {
    
    final SettingCenterActivity activity;
    final String phoneNumber;
    
    SettingCenterPhoneSpan(SettingCenterActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }
    
    @Override
    public void onClick(View widget) {
        Intent intent;
        try {
            // ACTION_DIAL only fills in the dialer and does not place a call. A failure here, such
            // as no app to handle the intent, is caught and printed instead of crashing the page.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phoneNumber));
            activity.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(
                ResourceUtil.getColorId(activity, "ipay_openid_textbtn_normal_color")));
        ds.setUnderlineText(true);
    }
}
