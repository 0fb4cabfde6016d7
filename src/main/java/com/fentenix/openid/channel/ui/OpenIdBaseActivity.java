/*
 * Provides the shared base screen for the openid flow: a title bar with back and right image
 * buttons, plus a content container that subclasses inflate their own layouts into. onCreate sizes
 * a centered panel from the screen, hides the SessionManager floating window, and pushes the
 * activity onto ActivityStack; onDestroy removes it again. Closing the flow goes through
 * returnLoginResult, which reports to the weakly held login callback and then finishes every
 * stacked activity. goToNameAuthOrReturn and handleBack choose between opening NameAuthActivity
 * and reporting the result. CountDownTextTimer disables a TextView and shows the remaining seconds
 * until it finishes or is reset.
 */
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.LoginCallback;
import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.openid.channel.login.UserAccount;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenIdBaseActivity extends Activity{
    private RelativeLayout titleLayout;
    private ImageView rightButton;
    private ImageView backButton;
    public static int sessionTimeout = 120 * 1000;
    public LinearLayout contentLayout;

    /**
     * Always the screen width minus 30, even in landscape, where the centered panel is sized from
     * the height instead.
     */
    public float contentWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(SessionManager.deviceType);
        setContentView(ResourceUtil.getLayoutId(this, "ipay_openid_base_activity_layout"));
        this.titleLayout = ((RelativeLayout) findViewById(ResourceUtil.getId(this, "title_layout")));
        this.backButton = (ImageView)titleLayout.findViewById(ResourceUtil.getId(this, "iv_left_button_back"));
        this.rightButton = (ImageView)titleLayout.findViewById(ResourceUtil.getId(this, "dialog_title_right_btn"));
        // Subclasses that do not use the right button hide it with setRightButtonVisibility or
        // getRightButton.
        this.rightButton.setOnClickListener(new OpenIdBaseBackClickListener(this));
        this.contentLayout = (LinearLayout)findViewById(ResourceUtil.getId(this, "activity_content_layout"));
        // Registered here so that ActivityStack.finishAll in returnLoginResult can close this
        // screen; onDestroy removes it.
        ActivityStack.getInstance().push(this);
        //弹出层背景设定
        View contentview = findViewById(ResourceUtil.getId(this, "sub_activity_contentview"));
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕宽度
        int width = dm.widthPixels;
        //获取屏幕高度
        int height = dm.heightPixels;

        int contentviewWidth = 0;
        // The panel takes the smaller screen side minus 30 px. For example, 1920x1080 in landscape
        // gives 1080 - 30 = 1050, and 1080x1920 in portrait gives the same 1050.
        if(height < width){
            contentviewWidth = height -30;
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    contentviewWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            para.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentview.setLayoutParams(para);
        }else{
            contentviewWidth = width - 30;
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    contentviewWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            para.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentview.setLayoutParams(para);
        }
        // In landscape this differs from contentviewWidth: 1920x1080 gives contentWidth 1890 but a
        // panel 1050 wide.
        contentWidth = width - 30;
        contentview.setOnLongClickListener(new OpenIdBaseLongClickListener(this));
        //容器屏幕的时候，隐藏已有的浮标。
        if(SessionManager.getInstance().getFloatingWindow()!=null){
            SessionManager.getInstance().getFloatingWindow().setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Defers to the default back behaviour, which finishes only this activity and reports
        // nothing to the login callback.
        super.onBackPressed();
    }

    /**
     * A BindPhoneActivity first checks whether name authentication is still needed. Any other
     * screen reports the result right away, which also finishes every stacked activity.
     */
    public void handleBack(){
        if (this instanceof  BindPhoneActivity){
            goToNameAuthOrReturn();
        } else {
            returnLoginResult();
            finish();
        }
    }

    /**
     * An overload taking String, not an override of Activity.setTitle(CharSequence); a String
     * argument binds here and writes into the custom title view.
     */
    public void setTitle(String title){
        ((TextView)titleLayout.findViewById(ResourceUtil.getId(this, "dialog_master_title"))).setText(title);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the stack never keeps a destroyed activity.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * The callback is held weakly by SessionManager, so nothing is reported once it is gone. No
     * user, or authManner 2 with authState 0, reports code 1 with an empty loginName. Otherwise
     * the report is code 0 with the account. The else branch reads curUser only when a callback
     * exists, and then curUser is non-null.
     */
    public void returnLoginResult( ) {
        UserAccount curUser = SessionManager.getInstance().getCurrentAccount();
        LoginCallback loginCallback = null;
        if (SessionManager.getInstance().loginCallback != null) {
            // The reference may already be cleared, in which case loginCallback stays null and
            // nothing is reported.
            loginCallback = SessionManager.getInstance().loginCallback.get();
        }
        // A user whose authManner is 2 but whose authState is 0 is reported as not logged in, the
        // same as having no user at all.
        if ((curUser ==null || (curUser.getAuthManner()==2 && curUser.getAuthState() ==0)) && loginCallback!= null) {
            JSONObject result = new JSONObject();
            try {
                result.put("loginName","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginCallback.onResult(1, result.toString());
        } else {
            if (loginCallback != null) {
                JSONObject result = new JSONObject();
                try {
                    // oldUserId is sent as userID unless it is -1, in which case userId is sent.
                    result.put("userID", curUser.getOldUserId() != -1 ? curUser.getOldUserId() : curUser.getUserId());
                    result.put("loginName", curUser.getUsername());
                    result.put("loginToken", curUser.getOpenId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginCallback.onResult(0, result.toString());
            }
        }
        // Runs even when no callback exists, so calling this always closes the whole stacked flow.
        ActivityStack.getInstance().finishAll();
    }

    //检测未实名认证用户的实名信息，进入实名认证或返回登录结果
    public void goToNameAuthOrReturn(){
        UserAccount curUser = SessionManager.getInstance().getCurrentAccount();
        boolean needNameAuth = false;
        // With no current user this skips name authentication and falls through to
        // returnLoginResult, which then reports code 1.
        if (null != curUser) {
            // This is the same test (authState 0, authManner non-zero) that adds the name-auth
            // entry to the settings menu.
            if (curUser.getAuthState() == 0 && curUser.getAuthManner() != 0){
                Intent intent = new Intent(OpenIdBaseActivity.this, NameAuthActivity.class);
                startActivity(intent);
                finish();
                // Marks that the flow continues in NameAuthActivity, so the login result is not
                // reported from here.
                needNameAuth = true;
            }
        }
        if (!needNameAuth) {
            returnLoginResult();
        }
    }

    /**
     * Clears the saved last-user entry and the in-memory account only; it neither notifies the
     * callback nor finishes any screen.
     */
    public void logout(){
        PreferenceStore preferenceStore = new PreferenceStore(this.getApplicationContext());
        preferenceStore.putString(SessionManager.lastUserKey, null);
        SessionManager.getInstance().setCurrentAccount(null);
    }

    //倒计时控制类
    class CountDownTextTimer extends CountDownTimer {

        /**
         * Held weakly so a running timer does not keep the TextView alive; every callback checks
         * for null before touching it.
         */
        private WeakReference<TextView> textViewRef;
        private String originalText;
        private boolean finished = false;

        public CountDownTextTimer(long millisInFuture, long countDownInterval, TextView btnGetVerifyCode) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<TextView>(btnGetVerifyCode);
            // Captured once when the timer is built, so onFinish and reset restore the label it
            // had at that moment.
            originalText = btnGetVerifyCode.getText().toString();
        }

        public void reset(){
            // Cancels first so that no later onTick can disable the view again after it has been
            // restored.
            cancel();
            TextView textView = textViewRef.get();
            if(textView != null) {
                textView.setEnabled(true);
                textView.setText(originalText);
            }
        }

        @Override
        public void onFinish() {
            TextView textView = textViewRef.get();
            if(textView != null) {
                textView.setEnabled(true);
                textView.setText(originalText);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Date date = new Date(millisUntilFinished);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            String dates = sdf.format(date);
            TextView textView = textViewRef.get();
            if(textView != null) {
                textView.setEnabled(false);
                // Integer division truncates, so 59500 ms left shows 59s; the view stays disabled
                // until onFinish or reset.
                textView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

        }
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    public void setRightButtonVisibility(int visibility){
        rightButton.setVisibility(visibility);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
