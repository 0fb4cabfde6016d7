/*
 * Copies the parts present in a server response into the shared PayManager state, choosing by
 * response type. Login and auth responses may set pay types, coin balance, session, account and
 * trans info, and also save the user to the account cache. Pay-types responses set only pay types
 * and balance. Other response types are ignored, and a missing part leaves the earlier value in
 * place.
 */
package com.fentenix.sdk.main;

import android.content.Context;

import com.fentenix.account.cache.AccountCacheHelper;
import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseResponse;
import com.fentenix.response.AuthResponse;
import com.fentenix.response.LoginResponse;
import com.fentenix.response.PayTypesResponse;

/**
 * 返回数据分发处理器
 */

public class ResponseDispatcher {

	private static ResponseDispatcher instance = null;

	public static synchronized ResponseDispatcher getInstance(){
		if(instance == null)
			instance = new ResponseDispatcher();
		return instance;
	}

	public void dispatch(Context context, BaseResponse response) {
		if (response instanceof LoginResponse) {
			LoginResponse loginResponse = (LoginResponse)response;
			if (loginResponse.getPayTypes() !=null)
			PayManager.getInstance().setPayTypes(loginResponse.getPayTypes());
			if (loginResponse.getAccount()!=null) {
				PayManager.getInstance().setCoinBalance(loginResponse.getAccount());
			}
			if(loginResponse.getAuth() != null)
				PayManager.getInstance().setSessionInfo(loginResponse.getAuth());
			if (loginResponse.getUser()!=null) {
				PayManager.getInstance().setAccountInfo(loginResponse.getUser());
				// The user is saved to the cache only together with updating the account info, so
				// cache and state get the same user from one response.
				AccountCacheHelper.getInstance().saveLogin(context,loginResponse.getUser());
			}
			if (loginResponse.getTrans() != null) {
				// Trans info comes only from login and auth responses. Pay-types responses update
				// pay types and account only.
				PayManager.getInstance().setTransInfo(loginResponse.getTrans());
			}
		} else if (response instanceof AuthResponse) {
			// Auth handling sets trans info first while login sets it last; the fields written are
			// the same for both.
			AuthResponse authResponse = (AuthResponse)response;
			if (authResponse.getTrans()!=null) {
				PayManager.getInstance().setTransInfo(authResponse.getTrans());
			}
			if (authResponse.getPayTypes() !=null)
                PayManager.getInstance().setPayTypes(authResponse.getPayTypes());
			if (authResponse.getAccount()!=null) {
                PayManager.getInstance().setCoinBalance(authResponse.getAccount());
            }
			if(authResponse.getAuth() != null)
                PayManager.getInstance().setSessionInfo(authResponse.getAuth());
            if (authResponse.getUser()!=null) {
                PayManager.getInstance().setAccountInfo(authResponse.getUser());
                AccountCacheHelper.getInstance().saveLogin(context,authResponse.getUser());
            }
		} else if (response instanceof PayTypesResponse) {
			PayTypesResponse payTypesResponse = (PayTypesResponse)response;
			if (payTypesResponse.getPayTypes() !=null)
                PayManager.getInstance().setPayTypes(payTypesResponse.getPayTypes());
			if (payTypesResponse.getAccount()!=null) {
                PayManager.getInstance().setCoinBalance(payTypesResponse.getAccount());
            }
		}
	}

	/**
	 * 释放SDK资源
	 */
	public void reset(){
		// Drops only the singleton reference; the PayManager and account cache state written by
		// dispatch stays as it is.
		instance = null;
	}
}
