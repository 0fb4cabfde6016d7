/*
 * Toggles the saved-account dropdown under LoginActivity's account input. The Boolean tag on
 * helpText records whether the dropdown is open. A click either hides it, or turns the arrow up
 * and shows the popup.
 */
package com.fentenix.openid.channel.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fentenix.ui.res.ResourceUtil;

/**
 * the click listener to show the listed user id when the arrow
 * in user id input is clicked
 * 
 *
 */
class LoginArrowClickListener implements View.OnClickListener {
    final LoginActivity activity;
    
    LoginArrowClickListener(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean before the first click, since unboxing a null tag
        // throws.
        if ((Boolean)activity.helpText.getTag() == true) {
            activity.hideAccountPopup();
        } else {
            activity.helpText.setTag(true);
            //turn upwards
            Drawable img = ResourceUtil.getDrawable(activity,"ipay_openid_arrow_up");
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            activity.helpText.setCompoundDrawables(img, null, null, null);
            if (activity.accountPopup == null) {
                // Built on the first open and then reused on later opens.
                activity.buildAccountPopup();
            }
            activity.accountPopup.showAsDropDown(activity.accountInput);
            activity.accountEdit.clearFocus();
        }
    }
}
