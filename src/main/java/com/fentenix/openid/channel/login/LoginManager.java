/*
 * Singleton entry point that starts each account request. Every public operation shows a shared
 * loading dialog, then hands the request to RequestManager with a callback that reads the matching
 * response type. That callback closes the dialog and reports to the caller's Handler through a
 * Message whose arg1 tells success or failure. The dialog is held in a static field, so only one
 * is ever tracked and any callback's dismissProgress closes it. encryptPassword prefixes an
 * RSA-encrypted password with a fixed marker, and UserAccount uses it to store passwords.
 */
package com.fentenix.openid.channel.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fentenix.openid.core.security.crypto.RsaUtil;
import com.fentenix.openid.channel.request.AuthorizeRequest;
import com.fentenix.openid.channel.request.ChangePasswordRequest;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.request.ModifyNameRequest;
import com.fentenix.openid.channel.request.PaymentRequest;
import com.fentenix.openid.channel.request.RealNameRequest;
import com.fentenix.openid.channel.request.SetPasswordRequest;
import com.fentenix.openid.channel.request.SmsCodeRequest;
import com.fentenix.openid.channel.request.SmsLoginRequest;
import com.fentenix.openid.channel.device.Logger;
import com.fentenix.openid.channel.request.RequestManager;
import com.fentenix.openid.channel.view.LoadingDialog;

/**
 * Controls all Login, Registration, Password and Quick Payment related actions.
 * 登录注册管理器
 * 
 */
public class LoginManager {
	
	/**
	 * Created lazily by getInstance, which is synchronized so that two threads can't each create
	 * one.
	 */
	private static  LoginManager instance;

	/**
	 * Shared by all requests: a new request replaces the dialog of an earlier one, and the first
	 * reply to arrive closes whichever dialog is showing.
	 */
	private static ProgressDialog progressDialog;
	private static final String TAG = "b";

	public int loginMode = 0;
	public String accountName = "";
	public String channelName = "";
	public String extraData = "";

	private LoginManager() {

	}

	/**
	 *获取登录管理器实例
	 */
	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * 密码加密
	 */
	public static String encryptPassword(String password){
		// Null and empty input come back unchanged, so callers get null or "" rather than
		// ciphertext.
		if(password==null||TextUtils.isEmpty(password)){
			return password;
		}
		// The result is "!!" followed by "0001" and then the output of RsaUtil.encrypt with the
		// constant key string below.
		String authTypeFuncId="!!";
		try{
			return authTypeFuncId+"0001"+RsaUtil.encrypt(password,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQO7t4PPuu984gJ55Pm11Bh3+4iC+S/QqZJmXhCvRGVq9IYWzD4MCwKhHn/Qdx9i2z5YqPNqeGXLHsXUirkZ7YDeZItOSt80HjqOkYcuphUnpX5kQkOauj5O38oBTVO4PO5UjakCDuGdem9DqMUBBQND0aDrfvuqWrXaj05b0ggQIDAQAB");
		}catch(Exception e){
			// On any exception the plain input is returned; UserAccount.setPassword compares the
			// result with its input to detect this and then stores no password.
			return password;
		}
	}
	
	
	
	/**
	 * 展示进度条对话框
	 */
	private static void showProgress(Context context){
		Logger.log("", "---this is show prograss---"+progressDialog);
		// With a null context nothing is shown, and a dialog from an earlier request keeps
		// showing.
		if(context!= null){
			// A dialog still showing from an earlier request is closed first, so its reference is
			// not dropped while it is visible.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog=null;
			}
			progressDialog=new LoadingDialog(context);
			progressDialog.show();
		}
	}
	
	/**
	 * 关闭进度条对话框
	 */
	static void dismissProgress(){
		Logger.log("","---this is dismiss prograss---"+progressDialog);
		// Does nothing when no dialog is showing, so every callback may call it even after another
		// reply has already closed the dialog.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	/**
	 * 绑定手机
	 */
	public void bindPhone(final Activity context,LoginRequest req,final Handler handler){
		showProgress(context);
		// LoginCallback reads the reply as a BindPhoneResponse and reports arg1 20 or 21.
		RequestManager.getInstance().send(req, new LoginCallback(this, context, handler));
	}

	/**
	 * 修改用户名
	 */
	public void modifyName(final Activity context,ModifyNameRequest req,final Handler handler){
		showProgress(context);
		// RegisterCallback reads a ModifyNameResponse and reports 40 or 41.
		RequestManager.getInstance().send(req, new RegisterCallback(this, context, handler));
		
	}

	/**
	 * 修改密码
	 */
	public void changePassword(final Activity context,ChangePasswordRequest req,final Handler handler){
		showProgress(context);
		// PhoneBindCallback reads a ChangePasswordResponse and reports 24 or 25.
		RequestManager.getInstance().send(req, new PhoneBindCallback(this, context, handler));
		
	}

	/**
	 * 注册
	 */
	public void register(final Activity context,DeviceRegisterRequest req,final Handler handler){
		showProgress(context);
		// The request also goes to the callback, because its login mode picks the result codes
		// (18/19 or 38/39) and decides whether its password is kept.
		RequestManager.getInstance().send(req, new SwitchAccountCallback(this, req, context, handler));
	}
	
	/**
	 * 请求短信验证码
	 */
	public void requestSmsCode(final Activity context,PaymentRequest req,final Handler handler){
		showProgress(context);
		// PaymentCallback reads an SmsCodeResponse and reports 32 or 33; result code 214 is passed
		// in arg2 instead of being shown as a toast.
		RequestManager.getInstance().send(req, new PaymentCallback(this, context, handler));
	}

	/**
	 * 验证短信码
	 */
	public void verifyCode(final Activity context,SetPasswordRequest req,final Handler handler) {
		showProgress(context);
		// VerifyCodeCallback reads a PingResponse and reports 36 or 37.
		RequestManager.getInstance().send(req,new VerifyCodeCallback(this, context, handler));
	}

	/**
	 * 解绑手机
	 */
	public void unbindPhone(final Activity context,RealNameRequest req,final Handler handler) {
		showProgress(context);
		// RealNameCallback reads an UnbindPhoneResponse and reports 22 or 23.
		RequestManager.getInstance().send(req, new RealNameCallback(this, context, handler));
	}

	/**
	 * 请求短信验证码
	 */
	public void requestSms(final Activity activity,SmsCodeRequest req,final Handler handler){
		showProgress(activity);
		// SmsCodeCallback reports 34 or 35, and on success puts the returned user id in arg2.
		RequestManager.getInstance().send(req, new SmsCodeCallback(this, activity, handler));
	}

	/**
	 * 预授权接口调用
	 */
	public void authorize(final Context context,AuthorizeRequest req,final Handler handler){
		showProgress(context);
		// On success the callback also replaces the session's current account and saves it, then
		// reports 16 or 17.
		RequestManager.getInstance().send(req, new AuthorizeCallback(this, context, req, handler));
	}

	/**
	 * 提交实名信息
	 */
	public void submitRealName(final Context context,SmsLoginRequest req,final Handler handler){
		showProgress(context);
		// SmsLoginCallback gets no Context, so failures show no toast; it reuses codes 16 and 17
		// and sets the current account's auth state to 1.
		RequestManager.getInstance().send(req, new SmsLoginCallback(this, handler));
	}


}
