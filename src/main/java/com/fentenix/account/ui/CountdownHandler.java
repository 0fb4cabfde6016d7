/*
 * Runs the SMS-code countdown on the main thread by posting itself a new message once a second.
 * Each tick stores the seconds in owner.countdownSeconds, sets the page's static send flag and
 * updates the button. The chain stops when the count reaches zero or below.
 */
package com.fentenix.account.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.ui.res.ResourceUtil;

/**
 * 短信验证码倒计时。Message what=1 with arg1 = seconds left (from the SMS listeners, then once a
 * second from here). While it runs the send button is disabled and shows the seconds; at 0 it
 * shows "点击获取" again, the label the phone watchers compare with.
 */
class CountdownHandler extends Handler {
    final BaseView owner;

    CountdownHandler(BaseView owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        int seconds = msg.arg1;
        owner.countdownSeconds[0] = seconds;
        boolean idle = seconds <= 0;
        // Each page has its own flag: isReady for register, canSendSms for retrieve password.
        if (owner instanceof RegisterPage) {
            // Both flags are static on BaseView, so they hold across page instances.
            BaseView.isReady = idle;
        } else {
            BaseView.canSendSms = idle;
        }
        owner.sendCodeButton.setEnabled(idle);
        if (idle) {
            owner.sendCodeButton.setText("点击获取");
            return;
        }
        owner.sendCodeButton.setText(owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_sms_code_countdown"), String.valueOf(seconds)));
        // Example: arg1 = 3 shows 3, then 2 and 1 a second apart; the message carrying 0
        // re-enables the button and posts nothing more.
        sendMessageDelayed(obtainMessage(1, seconds - 1, 0), 1000);
    }
}
