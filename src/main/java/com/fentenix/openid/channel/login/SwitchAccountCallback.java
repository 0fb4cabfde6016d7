/*
 * Handles the reply to LoginManager.register, parsed as a LoginResponse. The request's login mode
 * picks the codes: mode 1 gives arg1 18 on success and 19 on failure, and any other mode gives 38
 * and 39. On success a UserAccount is built from the response and made the SessionManager's
 * current account; unlike AuthorizeCallback, it is not saved to preferences.
 */
package com.fentenix.openid.channel.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.openid.channel.SessionManager;
import com.fentenix.openid.channel.request.DeviceRegisterRequest;
import com.fentenix.openid.channel.request.ResponseListener;
import com.fentenix.openid.channel.response.LoginResponse;

import org.json.JSONObject;

class SwitchAccountCallback implements ResponseListener {
	final LoginManager owner;
	final DeviceRegisterRequest request;
	final Activity activity;
	final Handler handler;
	
	SwitchAccountCallback(LoginManager owner, DeviceRegisterRequest req, Activity context, Handler handler){
		this.owner= owner;
		this.request= req;
		this.activity= context;
		this.handler= handler;
	}
	
	
	@Override
	public void onSuccess(JSONObject response) {
		LoginManager.dismissProgress();
		LoginResponse respBean=LoginResponse.parse(LoginResponse.class, response);
		Message msg=Message.obtain();
		if(respBean.getResult().code==0){
			UserAccount currentAccount=new UserAccount();
			currentAccount.loadFromRegisterResponse(respBean);
			// In mode 1 the request's password replaces the one loadFromRegisterResponse read from
			// the response; other modes keep the response's password.
			if(request.getLoginMode()==1){//类型1时更新密码
				msg.arg1=18;
				currentAccount.setEncryptedPassword(request.getPassword());
			}
			else{
				msg.arg1=38;
			}
			// The account becomes current only after its password is settled, so readers of the
			// session never see the response's password in mode 1.
			SessionManager.getInstance().setCurrentAccount(currentAccount);
		}
		else{
			// For example, mode 2 with result code 3 gives arg1 39 and a toast, while mode 1 with
			// the same code gives 19.
			msg.arg1=request.getLoginMode()==1?19:39;
			Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
		}
		msg.obj=respBean;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(JSONObject response) {
		LoginManager.dismissProgress();
		LoginResponse respBean=LoginResponse.parse(LoginResponse.class, response);
		Message msg=Message.obtain();
		msg.arg1=(request.getLoginMode()==1)?19:39;
		msg.obj=respBean;
		handler.sendMessage(msg);
		Toast.makeText(activity, respBean.getResult().message, Toast.LENGTH_SHORT).show();
	}
	
}
