/*
 * Builds an Android Message with the code as what and the text as obj. A non-empty extra goes into
 * its data bundle under AppResp; otherwise no bundle is set.
 */
package com.fentenix.sdk.main;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

/**
 * 
 * 创建Message对象
 * 
 *
 */
public class MessageFactory {

	public static Message makeMessage(int code, String msg, String extra) {
		Message message = new Message();
		message.what = code;
		message.obj = msg;
		if (!TextUtils.isEmpty(extra)) {
			Bundle data = new Bundle();
			data.putString("AppResp", extra);
			message.setData(data);
		}
		return message;
	}
}
