/*
 * Turns part of OneRegisterActivity's text into a link. A tap opens CommonWebActivity with the
 * agreement URL under "key" and 0 under "title". The link is drawn in the link colour with an
 * underline.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fentenix.openid.channel.request.UserAgreementConfig;
import com.fentenix.ui.res.ResourceUtil;

class OneRegisterAgreementSpan extends ClickableSpan {
    
    final OneRegisterActivity activity;
    
    OneRegisterAgreementSpan(OneRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.putExtra("key", UserAgreementConfig.getInstance()
                .getAgreementUrl());
        intent.putExtra("title", 0);
        intent.setClass(activity, CommonWebActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link style first; the colour and underline set after it
        // override that style.
        super.updateDrawState(ds);
        ds.setColor(ResourceUtil.getColor(activity, "ipay_openid_link_text_color"));
        ds.setUnderlineText(true);
    }
}
