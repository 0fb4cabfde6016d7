/*
 * Handles the reply to LoginManager.requestSms, parsed as a UserIdResponse. It closes the progress
 * dialog and sends one Message with arg1 34 for result code 0 or 35 otherwise, with the parsed
 * response in obj. Failures also show the server message as a short toast on the stored activity.
 */
package com.fentenix.openid.channel.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.openid.channel.request.ResponseListener;
import com.fentenix.openid.channel.response.UserIdResponse;

import org.json.JSONObject;

class SmsCodeCallback implements ResponseListener {
	final LoginManager owner;
	final Activity activity;
	final Handler handler;
	SmsCodeCallback(LoginManager owner,Activity context,Handler handler){
		this.owner=owner;
		this.activity=context;
		this.handler=handler;
	}
	@Override
	public void onSuccess(JSONObject response) {
		LoginManager.dismissProgress();
		UserIdResponse respBean=UserIdResponse.parse(UserIdResponse.class, response);
		Message msg=Message.obtain();
		if(respBean.getResult().code==0){
			msg.arg1=34;
			// arg2 carries the user id as an int, so the handler can read it without casting obj;
			// on failure arg2 stays 0.
			msg.arg2=respBean.getUserId();
		}
		else{
			msg.arg1=35;
			Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
		}
		msg.obj=respBean;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoginManager.dismissProgress();
		UserIdResponse respBean=UserIdResponse.parse(UserIdResponse.class, response);
		Message msg=Message.obtain();
		msg.arg1=35;
		msg.obj=respBean;
		handler.sendMessage(msg);
		Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
	}
	
}
