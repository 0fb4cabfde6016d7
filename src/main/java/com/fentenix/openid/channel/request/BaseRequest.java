/*
 * Turns a subclass's body into the encrypted request string. putBody fills the body,
 * CommonParams.toJson adds the header fields, and the signed text is then encrypted and
 * Base64-encoded.
 */
package com.fentenix.openid.channel.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.channel.device.CipherUtil;
import com.fentenix.openid.common.security.sign.Codec;

/**
 * 请求基类. The message is the header fields of CommonParams plus "Body"; it is sent as
 * {"data": Base64(encrypt(sign + "#" + message))}, the same envelope as the replies.
 */
public abstract class BaseRequest extends CommonParams {

	protected abstract void putBody(JSONObject body) throws JSONException;

	public String getRequestData() {
		try {
			JSONObject body = new JSONObject();
			putBody(body);
			String json = toJson(new JSONObject()).put("Body", body).toString();
			// The signature covers exactly the JSON text placed after the '#', so both must come
			// from the same string.
			byte[] data = (Codec.sign(json) + "#" + json).getBytes("UTF-8");
			return new JSONObject().put("data",
					Codec.encode(CipherUtil.encrypt(data, CipherUtil.getKey().getBytes()))).toString();
		} catch (Exception e) {
			// Any JSON, encoding or cipher failure becomes an unchecked exception, so callers need
			// no try block.
			throw new IllegalStateException(e);
		}
	}
}
