/*
 * Screen for entering and confirming a new password after phone verification, inside the shared
 * LoginPage layout. The constructor takes the verified PhoneEntry and callback and pulls the root
 * view and dialog from LoginPage. initViews then shows this sub-layout and attaches two watchers
 * that enable Submit only for matching passwords. Submit shows a loading dialog, checks the fields
 * again, writes the password into the PhoneEntry and calls AccountService.resetPassword with
 * ResetPasswordCallback, which reports to the callback and closes the dialog.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.AccountFlow;
import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.ToastUtil;
import com.fentenix.pay.callback.ResultCallback;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 设置新密码
 *
 */
public class SetNewPasswordView extends BaseView implements View.OnClickListener{
   
    /**
     * Also used as the log tag by ResetPasswordCallback.
     */
    public static final String logTag = SetNewPasswordView.class.getSimpleName();
    EditText confirmInput;
    TextView errorHint;
    EditText newPasswordInput;
    TextView submitButton;
    /**
     * The PhoneEntry that the retrieve screen filled with phone and code; submitNewPassword adds
     * the password to it.
     */
    private PhoneEntry resetRequest;
    
    /**
     * Does not call initViews itself. initViews must run before any click or edit is handled,
     * since the fields are set there.
     */
    public SetNewPasswordView(Context context, PhoneEntry phoneEntry, ResultCallback callback){
        this.context = context;
        rootView = LoginPage.getInstance().getView();
        dialog = LoginPage.getInstance().getDialog();
        resetRequest = phoneEntry;
        listener = callback;
    }

    /**
     * 提交保存的密码到服务器端
     * @param newPassword 确认输入的新密码
     */
    private void submitNewPassword(String newPassword){
        // Checks the match again at submit time, comparing the first field with the confirm text
        // passed from onClick. For example "abc123" against "abc124" sends no request and shows
        // the mismatch toast.
        String password = newPasswordInput.getText().toString();
        if(!TextUtils.isEmpty(password) && password.equals(newPassword)){
            resetRequest.setPassword(newPassword);
            AccountService.getInstance().resetPassword(newPassword, resetRequest, new ResetPasswordCallback(this));
        }else{
            // The loading dialog was opened by onClick, so it is closed here when no request is
            // sent; otherwise ResetPasswordCallback closes it.
            LoadingDialog.dismiss();
            ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_new_old_pwd_wrong")));
        }
    }
    
    @Override
    public void initViews(){
        // Does nothing when LoginPage has no root view.
        if(rootView == null) return;
        
        // Only the set-new-password sub-layout of the shared root is left visible.
        rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.VISIBLE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);
        
        //关闭按钮
        rootView.findViewById(ResourceUtil.getId(context, "iv_set_new_password_ui_close")).setOnClickListener(this);
        
        //标题
        ((TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_title"))).setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_reset_pwd")));
        
        //新密码输入框
        newPasswordInput = (EditText)rootView.findViewById(ResourceUtil.getId(context, "et_set_new_password_ui_input_password"));
        newPasswordInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_pwd_set")));
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both fields are capped at 24 characters, and the watchers require at least 6.
        newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        focusAndShowInput(newPasswordInput);
        
        //密码确认输入框
        confirmInput = (EditText)rootView.findViewById(ResourceUtil.getId(context, "et_set_new_password_ui_input_confirm_password"));
        confirmInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_pwd_again")));
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        
        //错误提示
        errorHint = (TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_error_hint"));
        // Hidden at first; the watchers show it for short or mismatched input.
        errorHint.setVisibility(View.GONE);
        
        //提交按钮
        submitButton = (TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_submit"));
        submitButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sub_game_pay_finish")));
        // Stays disabled until a watcher finds both fields matching with 6 or more characters.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        
        newPasswordInput.addTextChangedListener(new NewPasswordWatcher(this));
        confirmInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
    }
    
    @Override
    protected void release(){
        // Adds nothing to BaseView.release, and unlike RetrievePasswordView there is no static
        // instance to clear.
        super.release();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        
        // 关闭按钮
        if(viewId == ResourceUtil.getId(context, "iv_set_new_password_ui_close")){
            // Closing goes through AccountFlow rather than through LoginPage.close.
            AccountFlow.closeSetNewPassword(context);
        }
        // 提交按钮
        else if(viewId == ResourceUtil.getId(context, "tv_set_new_password_ui_submit")){
            // Shown before the check in submitNewPassword, which closes it on a mismatch.
            LoadingDialog.show((Activity)context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_setting_pwd")));
            // The confirm text is passed as the candidate password, and submitNewPassword compares
            // it with the first field.
            String newPassword = confirmInput.getText().toString();
            submitNewPassword(newPassword);
            // Uses the AccountFlow in com.fentenix.common by its full name, because the imported
            // AccountFlow is a different class. The event is reported on every Submit click, even
            // when no request is sent.
            com.fentenix.common.AccountFlow.reportEvent("forgetpw_submit");
        }
    }
}
