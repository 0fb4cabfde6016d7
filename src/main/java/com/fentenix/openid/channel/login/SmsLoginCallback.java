/*
 * Handles the reply to LoginManager.submitRealName. On result code 0 it sends arg1 16 and sets the
 * session's current account auth state to 1; otherwise, or on an error reply, it sends 17. It
 * holds no Context, so no toast is ever shown.
 */
package com.fentenix.openid.channel.login;

import android.os.Handler;
import android.os.Message;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.request.ResponseListener;
import com.fentenix.openid.channel.response.AuthInfoResponse;
import com.fentenix.openid.channel.response.AuthStateResponse;

import org.json.JSONObject;

class SmsLoginCallback implements ResponseListener {
	final LoginManager owner;
	final Handler handler;
	SmsLoginCallback(LoginManager owner,Handler handler){
		this.owner=owner;
		this.handler=handler;
	}
	@Override
	public void onSuccess(JSONObject response) {
		LoginManager.dismissProgress();
		AuthStateResponse respBean=AuthStateResponse.parse(AuthStateResponse.class, response);
		Message msg=Message.obtain();
		if(respBean.getResult().code==0){
			msg.arg1=16;
			// Relies on SessionManager already holding an account, as set by AuthorizeCallback or
			// SwitchAccountCallback.
			SessionManager.getInstance().getCurrentAccount().setAuthState(1);
		}
		else{
			msg.arg1=17;
		}
		msg.obj=respBean;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoginManager.dismissProgress();
		// Error replies are parsed as AuthInfoResponse, not AuthStateResponse, so a handler
		// reading obj under arg1 17 must allow for either type.
		AuthInfoResponse respBean=AuthInfoResponse.parse(AuthInfoResponse.class, response);
		Message msg=Message.obtain();
		msg.arg1=17;
		msg.obj=respBean;
		handler.sendMessage(msg);
	}
	
}
