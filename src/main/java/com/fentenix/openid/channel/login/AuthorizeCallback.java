/*
 * Handles the server reply to a LoginManager.authorize request. It closes the shared progress
 * dialog, parses the JSON into an AuthInfoResponse and posts one Message to the caller's Handler,
 * with arg1 16 on success or 17 on failure and the parsed response in obj. On success it also
 * builds a UserAccount, makes it the SessionManager's current account and saves its JSON in
 * PreferenceStore under SessionManager.lastUserKey.
 */
package com.fentenix.openid.channel.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.request.AuthorizeRequest;
import com.fentenix.openid.channel.device.PreferenceStore;
import com.fentenix.openid.channel.request.ResponseListener;
import com.fentenix.openid.channel.response.AuthInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预授权接口回调函数
 *
 *
 */
class AuthorizeCallback implements ResponseListener {
	final LoginManager owner;
	final Context context;
	/**
	 * Kept so that onSuccess can read the user name, login mode and password that were sent with
	 * the request.
	 */
	final AuthorizeRequest request;
	final Handler handler;
	AuthorizeCallback(LoginManager owner, Context context, AuthorizeRequest req, Handler handler) {
		super();
		this.owner = owner;
		this.context = context;
		this.request = req;
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		LoginManager.dismissProgress();
		AuthInfoResponse respBean=AuthInfoResponse.parse(AuthInfoResponse.class, response);
		Message msg=Message.obtain();
		// Only result code 0 counts as success; any other code, for example 5, takes the failure
		// branch and shows the server message as a toast.
		if(respBean.getResult().code==0){
			msg.arg1=16;
			PreferenceStore preference=new PreferenceStore(context.getApplicationContext());
			UserAccount currentAccount=new UserAccount();
			currentAccount.loadFromLoginResponse(respBean, request.getUserName());
			// In login mode 1 the request's password is stored as already encrypted; other modes
			// keep the password as loadFromLoginResponse left it, which it never sets.
			if(request.getLoginMode()==1){
				currentAccount.setEncryptedPassword(request.getPassword());
			}
			// The session account is set before saving, so if toJson throws JSONException the save
			// is skipped but the session still holds the account.
			SessionManager.getInstance().setCurrentAccount(currentAccount);
			
			try{
				preference.putString(SessionManager.lastUserKey, currentAccount.toJson().toString());
			}
			catch(JSONException e){
			}
		}
		else{
			msg.arg1=17;
			Toast.makeText(context, respBean.getResult().message, Toast.LENGTH_SHORT).show();
		}
		// obj is set on both branches, so the handler always gets the parsed response.
		msg.obj=respBean;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoginManager.dismissProgress();
		AuthInfoResponse respBean=AuthInfoResponse.parse(AuthInfoResponse.class, response);
		Message msg=Message.obtain();
		msg.arg1=17;
		msg.obj=respBean;
		handler.sendMessage(msg);
		Toast.makeText(context, respBean.getResult().message, Toast.LENGTH_SHORT).show();
	}
	
}
