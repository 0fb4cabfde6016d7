/*
 * Singleton screen for recovering a password by SMS inside the shared LoginPage layout. attach has
 * to run first: it copies the context, dialog, request object, root view and callback from
 * LoginPage and then builds the views. The send-code button calls AccountService.sendSmsCode with
 * SendSmsCallback. Next fills the shared PhoneEntry and calls checkPhone with CheckPhoneCallback,
 * which opens the set-new-password screen on success. Two watchers keep both buttons in step with
 * the fields, and release drops the instance so that getInstance later builds a fresh one.
 */
package com.fentenix.account.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.account.user.center.service.AccountService;
import com.fentenix.common.DeviceUtils;
import com.fentenix.common.AccountFlow;
import com.fentenix.common.ToastUtil;
import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

/**
 * 找回密码UI
 *
 */
public class RetrievePasswordView extends BaseView implements View.OnClickListener{
    
    /**
     * Also used as the log tag by the callbacks in this package.
     */
    static final String logTag = RetrievePasswordView.class.getSimpleName();
    static private RetrievePasswordView instance;
    EditText codeInput;
    TextView nextButton;
    private TextView titleView;
    EditText phoneInput;
    /**
     * Not created here: attach takes it from LoginPage, and onClick writes the phone and code into
     * it.
     */
    PhoneEntry verifyRequest;
    
    private RetrievePasswordView() {
        
    }
    
    /**
     * 发送短信验证码
     * @param phone 手机号
     */
    private void requestSmsCode(String phone){
        // onClick showed the loading dialog before this call. It is closed here on the
        // invalid-number branch; otherwise SendSmsCallback closes it.
        if(DeviceUtils.isPhoneNumber(phone)){
            AccountService.getInstance().sendSmsCode(phone, new SendSmsCallback(this));
        }else{
            ToastUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_phonenumber_sms_wrong")));
            LoadingDialog.dismiss();
        }
    }
    
    /**
     * Synchronized so that concurrent first calls create one instance. After release sets instance
     * to null, the next call creates a new one with empty fields.
     */
    public synchronized static RetrievePasswordView getInstance(){
        if(instance == null)
            instance = new RetrievePasswordView();
        return instance;
    }

    
    /**
     * 提交绑定的手机号的检查
     */
    private void submitPhoneCheck(){
        AccountService.getInstance().checkPhone(verifyRequest, new CheckPhoneCallback(this));
    }

    @Override
    protected void initViews(){
        // Without a root view nothing is bound, and the fields that onClick and the watchers read
        // stay null.
        if(rootView == null) return;
        
        // The seven sub-layouts share one root view, and only the retrieve-password one is left
        // visible.
        rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.VISIBLE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.GONE);
        rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);
        
        //关闭按钮
        rootView.findViewById(ResourceUtil.getId(context, "iv_retrieve_password_ui_close")).setOnClickListener(this);
        
        //标题
        titleView = (TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_retrieve_password_ui_title"));
        titleView.setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_find_pwd")));
        
        //手机号输入框
        phoneInput = (EditText)rootView.findViewById(ResourceUtil.getId(context, "et_retrieve_password_ui_input_phone_number"));
        phoneInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_phone_num")));
        // Caps input at 11 characters, the length the watchers require for a phone number.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        focusAndShowInput(phoneInput);
        
        //验证码输入框
        codeInput = (EditText)rootView.findViewById(ResourceUtil.getId(context, "et_retrieve_password_ui_input_verification_code"));
        codeInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_sms_num")));
        // Caps the code at 6 characters, the length the Next checks require.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        
        //发送验证码按钮
        sendCodeButton = (TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_retrieve_password_ui_verification_code"));
        // PhoneInputWatcher compares against this exact label before it enables the button.
        sendCodeButton.setText("点击获取");
        sendCodeButton.setEnabled(false);
        sendCodeButton.setOnClickListener(this);
        
        //下一步按钮
        nextButton = (TextView)rootView.findViewById(ResourceUtil.getId(context, "tv_retrieve_password_ui_next_step"));
        
        // The fields live in LoginPage's shared root and may still hold text, so the button states
        // come from their current contents.
        String phoneNumber = phoneInput.getText().toString();
        String smsCode = codeInput.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && canSendSms) {
            sendCodeButton.setText("点击获取");
            sendCodeButton.setEnabled(true);
        }
        // While sends are blocked, the button shows the countdown string formatted with
        // countdownSeconds[0]; a value of 45, for example, is inserted as "45".
        if (!canSendSms) {
            sendCodeButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sms_code_countdown"),
                    String.valueOf(countdownSeconds[0])));
            // canSendSms is false here, so this disables Next; the check below then sets Next
            // either way.
            nextButton.setEnabled(canSendSms);
        }
        // Next starts enabled only when both fields already hold complete values of 11 and 6
        // characters.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && !TextUtils.isEmpty(smsCode) && smsCode.length() == 6){            
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        nextButton.setOnClickListener(this);
        
        // Added after the initial states are set, so later edits take over the button states.
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
        codeInput.addTextChangedListener(new CodeInputWatcher(this));
    }
    
    /**
     * Order matters: the fields are copied from LoginPage before initViews, which reads context
     * and rootView.
     */
    public void attach(Context context) {
        this.context = context;
        dialog = LoginPage.getInstance().getDialog();
        verifyRequest = LoginPage.getInstance().getRequestData();
        rootView = LoginPage.getInstance().getView();
        listener = LoginPage.getInstance().getCallback();
        initViews();
    }

    @Override
    public void release() {
        // super.release resets the static flags and clears the handler; clearing instance
        // afterwards makes getInstance build a new singleton.
        super.release();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        // Each id is compared with a ResourceUtil lookup by resource name.
        int viewId = v.getId();
        
        String eventId;
        
        // 关闭按钮
        if(viewId == ResourceUtil.getId(context, "iv_retrieve_password_ui_close")){
            LoginPage.getInstance().close();
            return;
        }
        // 发送短信验证码按钮
        else if(viewId == ResourceUtil.getId(context, "tv_retrieve_password_ui_verification_code")){
            // Closed by requestSmsCode on an invalid number, or otherwise by SendSmsCallback.
            LoadingDialog.show((Activity)context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_sending_request")));
            requestSmsCode(phoneInput.getText().toString());
            eventId = "forgetpw_get_code";
        }// 下一步按钮
        else if(viewId == ResourceUtil.getId(context, "tv_retrieve_password_ui_next_step")){
            eventId = "forgetpw_check_phonenum";
            // CheckPhoneCallback closes this on both success and error.
            LoadingDialog.show((Activity)context, context.getString(ResourceUtil.getStringId(context, "ipau_ui_check_sms_code")));
            String phoneNumber = phoneInput.getText().toString();
            String smsCode = codeInput.getText().toString();
            // Fills the shared request object from LoginPage in place. CheckPhoneCallback then
            // passes this same object on to the set-new-password screen.
            verifyRequest.setPhone(phoneNumber);
            verifyRequest.setVerifyCode(smsCode);
            submitPhoneCheck();
        } else {
            // Clicks on other views return before the report, so eventId is set whenever
            // reportEvent runs.
            return;
        }
        AccountFlow.reportEvent(eventId);
    }
}
