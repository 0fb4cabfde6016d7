/*
 * Updates an input row when focus moves. Gaining focus selects the underline and shows the clear
 * icon; losing it validates the text against the item's pattern and restores the tip icon or hides
 * the button.
 */
package com.fentenix.openid.channel.view;

import android.text.TextUtils;
import android.view.View;

import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.device.FieldValidator;
import com.fentenix.ui.res.ResourceUtil;

class InputFocusListener implements android.view.View.OnFocusChangeListener {
    final InputFieldView view;
    final AccountItem entity;

    InputFocusListener(InputFieldView view, AccountItem entity) {
        this.view = view;
        this.entity = entity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int clearMode;
        String currentValue = "" + view.editText.getText().toString();
        if (hasFocus) {
            view.focusLine.setSelected(true);
            clearMode = 1;
            view.editText.setTextColor(ResourceUtil.getColor(view.context, "ipay_openid_main_background"));
            // Empty text returns before setClearMode(1), leaving the button as it was.
            if (TextUtils.isEmpty(currentValue)) {
                return;
            }
        } else {
            view.focusLine.setSelected(false);
            clearMode = 0;
            String regexp = entity.getPattern();
            if (!TextUtils.isEmpty(regexp)) {
                // Spaces are stripped before matching, so "138 0013" is checked as "1380013". An
                // empty pattern skips validation and keeps the focused color.
                if (!FieldValidator.matches(regexp, currentValue.replaceAll(" ", ""))) {
                    view.editText.setTextColor(ResourceUtil.getColor(view.context, "ipay_openid_text_red"));
                } else {
                    view.editText.setTextColor(ResourceUtil.getColor(view.context, "ipay_openid_main_background"));
                }
            }
            // Only type 0 reaches setClearMode(0); other types hide the button.
            if(entity.getType() != 0){
                view.clearButton.setVisibility(View.GONE);
                return;
            }
        }
        view.setClearMode(clearMode);
    }
}
