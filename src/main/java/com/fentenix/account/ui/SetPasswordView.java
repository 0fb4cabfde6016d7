/*
 * Shows the password-setting step inside the shared account dialog and submits it. initViews hides
 * every account sub-layout except the chosen one. It then binds that layout's close button, title,
 * two password fields and submit button, building each view id from the layout name. The watchers
 * enable submit. onClick checks that both entries still match and then either completes
 * registration or changes the password, and ResetPasswordCallback handles the reply. initViews
 * must run before onClick, since it assigns the fields onClick reads.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 设置密码：注册时验证码通过后（rl_set_password_layout），或修改密码时旧密码校验通过后
 * （rl_set_password_modify_layout）。Same fields, watchers and reply handling as SetNewPasswordView.
 */
public class SetPasswordView extends SetNewPasswordView {
    /**
     * Every sub-layout drawn in the shared dialog; each id is "rl_" + name + "_layout", and all
     * but one are hidden.
     */
    private static final String[] LAYOUTS = {"login", "register", "set_password", "modify_password",
            "retrieve_password", "set_new_password", "set_password_modify"};
    private final PhoneEntry registerRequest;
    private final String oldPassword;
    private final String layout;

    /**
     * With a register request the password registers that phone; otherwise it replaces oldPassword.
     */
    public SetPasswordView(Context context, PhoneEntry registerRequest, String oldPassword, ResultCallback callback) {
        super(context, registerRequest, callback);
        this.registerRequest = registerRequest;
        this.oldPassword = oldPassword;
        // Example: with a register request, ids become "et_set_password_ui_input_password";
        // without one they become "et_set_password_modify_ui_input_password".
        layout = registerRequest != null ? "set_password" : "set_password_modify";
    }

    private View find(String name) {
        return rootView.findViewById(ResourceUtil.getId(context, name));
    }

    @Override
    public void initViews() {
        // Without an inflated root nothing can be bound, so the view is left untouched.
        if (rootView == null) return;
        for (String name : LAYOUTS) {
            find("rl_" + name + "_layout").setVisibility(name.equals(layout) ? View.VISIBLE : View.GONE);
        }
        find("iv_" + layout + "_ui_close").setOnClickListener(this);
        ((TextView) find("tv_" + layout + "_ui_title")).setText(context.getString(ResourceUtil.getStringId(context,
                registerRequest != null ? "ipay_ui_set_pwd" : "ipay_person_center_change_pwd")));

        newPasswordInput = (EditText) find("et_" + layout + "_ui_input_password");
        newPasswordInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_pwd_set")));
        confirmInput = (EditText) find("et_" + layout + "_ui_input_confirm_password");
        confirmInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_pwd_again")));
        for (EditText input : new EditText[] {newPasswordInput, confirmInput}) {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Both fields hide their text and accept at most 24 characters.
            input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(24)});
        }
        focusAndShowInput(newPasswordInput);

        errorHint = (TextView) find("tv_" + layout + "_ui_error_hint");
        errorHint.setVisibility(View.GONE);
        submitButton = (TextView) find("tv_" + layout + "_ui_submit");
        submitButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sub_game_pay_finish")));
        // Stays disabled until the watchers see acceptable input in both fields.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        newPasswordInput.addTextChangedListener(new NewPasswordWatcher(this));
        confirmInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String password = confirmInput.getText().toString();
            // A later edit of the first field can leave Submit enabled with two different passwords.
            if (!password.equals(newPasswordInput.getText().toString())) {
                ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_new_old_pwd_wrong")));
                return;
            }
            // The cast needs an Activity context; any other Context throws ClassCastException
            // here.
            LoadingDialog.show((Activity) context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_setting_pwd")));
            if (registerRequest != null) {
                // Writes the password into the same request object RegisterCheckListener passed
                // on, and register then sends it along with the phone and the code.
                registerRequest.setPassword(password);
                AccountService.getInstance().register(registerRequest, new ResetPasswordCallback(this));
            } else {
                AccountService.getInstance().setPassword(password, oldPassword, new ResetPasswordCallback(this));
            }
        } else {
            // Only the close icon and submit use this listener, so any other click here closes the
            // dialog.
            dismissDialog(dialog);
        }
    }
}
