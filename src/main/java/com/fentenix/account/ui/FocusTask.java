/*
 * Timer task that opens the soft keyboard for one EditText. The InputMethodManager call is posted
 * to the view, so it runs on the field's thread and not on the Timer's.
 */
package com.fentenix.account.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 弹出输入键盘。Runs on the Timer's thread, so the work is posted to the field's own thread.
 */
class FocusTask extends TimerTask {
    final EditText input;

    FocusTask(BaseView owner, EditText input) {
        this.input = input;
    }

    @Override
    public void run() {
        input.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
            }
        });
    }
}
