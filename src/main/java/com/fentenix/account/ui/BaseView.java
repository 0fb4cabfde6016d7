/*
 * Shared base for the account screens. It holds the context, root view, dialog, result callback
 * and a Handler built with this page, and it offers helpers to hide or show the soft keyboard and
 * to close a dialog. Subclasses fill these fields before their initViews reads them, and release
 * clears the handler and resets the two static flags.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.pay.callback.ResultCallback;

import java.util.Timer;

/**
 * 基础UI，所有功能UI都应继承于此
 */
public abstract class BaseView {
    
    /**
     * Both flags are static, so a value set by one page is seen by every page until release sets
     * both back to true.
     */
    protected static boolean isReady = true;
    protected static boolean canSendSms = true;
    protected String pageName = "login_ui";
    /**
     * A one-element array, so holders of the array reference can change the count in place.
     */
    protected final int[] countdownSeconds = {0};
    /**
     * Created with each instance; release sets it to null, so nothing may post to it after
     * release.
     */
    protected Handler handler = new CountdownHandler(this);
    protected Context context;
    protected View rootView;
    protected TextView sendCodeButton;
    protected ResultCallback listener;
    protected int mode;
    /**
     * Daemon timer (constructor argument true), so its thread does not keep the process alive.
     */
    private static final Timer focusTimer = new Timer(true);
    protected Dialog dialog;
    protected abstract void initViews();
    protected void hideKeyboard(Activity activity, EditText editText){
        // Hides only when the activity has a focused view, and the window token comes from the
        // given field rather than from that view.
        if(activity.getCurrentFocus() != null)  
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
    }
    
    /**
     * 关闭Dialog
     */
    protected void dismissDialog(Dialog dialog){
        if(dialog != null){
            dialog.dismiss();
            dialog.cancel();
        }
    }
    
    /**
     * 让输入框获取焦点并且弹出输入键盘
     */
    protected void focusAndShowInput(EditText input){
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        // FocusTask runs once, 200 ms later, on the one Timer's background thread that all pages
        // share, not the main thread.
        focusTimer.schedule(new FocusTask(this, input), 200);
    }
    
    /**
     * Takes effect once per handler: a second call finds handler null and leaves the flags as they
     * are. removeCallbacksAndMessages(null) drops every pending message and post.
     */
    protected void release(){
        if(handler != null){
            canSendSms = true;
            isReady = true;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
