/*
 * Static entry points that move between account pages. Register and lost-password open through
 * their singletons. The set-password pages are built fresh and initViews is called at once, so
 * each call redraws the shared dialog.
 */
package com.fentenix.account.user.center;

import android.content.Context;

import com.fentenix.account.ui.LoginPage;
import com.fentenix.account.ui.RegisterPage;
import com.fentenix.account.ui.RetrievePasswordView;
import com.fentenix.account.ui.SetNewPasswordView;
import com.fentenix.account.ui.SetPasswordView;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PhoneEntry;

/**
 * 账号页面之间的跳转。所有页面都画在 LoginPage 的同一个对话框里。
 */
public class AccountFlow {

    /** 找回密码 */
    public static void openForgotPassword(Context context) {
        RetrievePasswordView.getInstance().attach(context);
    }

    /** 注册 */
    public static void openRegister(Context context) {
        RegisterPage.getInstance().open(context);
    }

    /** 注册：验证码通过后设置密码 */
    public static void openSetPassword(Context context, PhoneEntry entry, ResultCallback callback) {
        new SetPasswordView(context, entry, null, callback).initViews();
    }

    /** 找回密码：验证码通过后设置新密码 */
    public static void openSetNewPassword(Context context, PhoneEntry entry, ResultCallback callback) {
        // Shares its name with the method below: a PhoneEntry selects the lost-password view, and
        // a String selects the change-password view.
        new SetNewPasswordView(context, entry, callback).initViews();
    }

    /** 修改密码：旧密码校验通过后设置新密码 */
    public static void openSetNewPassword(Context context, String oldPassword, ResultCallback callback) {
        // A null entry makes SetPasswordView use the change layout and send oldPassword together
        // with the new one.
        new SetPasswordView(context, null, oldPassword, callback).initViews();
    }

    public static void closeSetNewPassword(Context context) {
        // Closes through the LoginPage singleton, which owns the shared dialog.
        LoginPage.getInstance().close();
    }
}
