/*
 * Keeps the bound AccountItem's detail equal to the field's text after each edit and shows or
 * hides the row's button to match, after the base BaseTextWatcher handling has run.
 */
package com.fentenix.openid.channel.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.fentenix.openid.channel.model.AccountItem;
import com.fentenix.openid.channel.device.BaseTextWatcher;
import com.fentenix.openid.channel.device.BaseTextWatcher.InputChangeListener;

class InputTextWatcher extends BaseTextWatcher {
    final InputFieldView view;
    final AccountItem entity;

    InputTextWatcher(InputFieldView view, InputChangeListener inputChangeListener, AccountItem entity) {
        super(inputChangeListener);
        this.view = view;
        this.entity = entity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // Emptied text empties the entity's detail too. Type 0 shows the tip icon and other types
        // hide the button.
        if (TextUtils.isEmpty(editable)) {
            entity.setDetail("");
            if(entity.getType() == 0){
                view.setClearMode(0);
            }else{
                view.clearButton.setVisibility(View.GONE);
            }
            return;
        }
        entity.setDetail(editable.toString());
        // The button is only shown while focused, so text set on an unfocused field leaves it
        // hidden. It uses whatever icon was last set, which is the clear icon after focus.
        if(view.editText.hasFocus()){
            view.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
