/*
 * Handles the reply to LoginManager.bindPhone. It closes the progress dialog, parses the JSON into
 * a BindPhoneResponse and sends the handler one Message with arg1 20 when the result code is 0 or
 * 21 otherwise, always with the parsed response in obj. A nonzero code, or any reply through
 * onError, also shows the server message as a short toast.
 */
package com.fentenix.openid.channel.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.openid.channel.request.ResponseListener;
import com.fentenix.openid.channel.response.BindPhoneResponse;

import org.json.JSONObject;

class LoginCallback implements ResponseListener {
	final LoginManager owner;
	final Activity activity;
	final Handler handler;
	LoginCallback(LoginManager owner,Activity context,Handler handler){
		this.owner=owner;
		this.activity=context;
		this.handler=handler;
	}
	@Override
	public void onSuccess(JSONObject response) {
		LoginManager.dismissProgress();
		BindPhoneResponse respBean=BindPhoneResponse.parse(BindPhoneResponse.class, response);
		Message msg=Message.obtain();
		// Only result code 0 is success; a code such as 2 gives arg1 21 and a toast.
		if(respBean.getResult().code==0){
			msg.arg1=20;
		}
		else{
			msg.arg1=21;
			Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
		}
		msg.obj=respBean;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoginManager.dismissProgress();
		BindPhoneResponse respBean=BindPhoneResponse.parse(BindPhoneResponse.class, response);
		Message msg=Message.obtain();
		msg.arg1=21;
		msg.obj=respBean;
		handler.sendMessage(msg);
		// On errors the message is sent before the toast is shown.
		Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
	}
	
}
