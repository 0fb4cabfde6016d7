/*
 * Clears the bound field and hides its button.
 */
package com.fentenix.openid.channel.view;

import android.view.View;

class ClearClickListener implements android.view.View.OnClickListener {
    final InputFieldView view;

    ClearClickListener(InputFieldView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.editText.setText("");
        // Runs after setText so it overrides the type-0 tip icon that InputTextWatcher re-shows
        // when the text empties.
        this.view.clearButton.setVisibility(View.GONE);
    }
}
