/*
 * Base for reply objects. parse builds one by reflection, fills the shared Result from RetCode and
 * ErrMsg, then lets the subclass read its own fields. parseArray does the same for each array
 * element but skips the Result step.
 */
package com.fentenix.openid.channel.response;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果基类. parse never returns null: RetCode and ErrMsg go to getResult(), a missing RetCode
 * is -1; the subclass reads the rest.
 */
public abstract class BaseResponse implements Serializable {

	public static class Result implements Serializable {
		/**
		 * Stays -1 when the reply is null or has no RetCode.
		 */
		public int code = -1;
		public String message = "";
	}

	protected int commandId;

	private Result result = new Result();

	public Result getResult() {
		return result;
	}

	public abstract void parseJson(JSONObject json);

	public static <T extends BaseResponse> T parse(Class<T> cls, JSONObject json) {
		T response = create(cls);
		if (json != null) {
			response.getResult().code = json.optInt("RetCode", -1);
			response.getResult().message = json.optString("ErrMsg", "");
			// parseJson runs only for a non-null reply, so a null reply yields an instance that
			// holds only the defaults.
			response.parseJson(json);
		}
		return response;
	}

	/**
	 * One instance per object of the array under key; null when the key is absent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseResponse> T[] parseArray(Class<T> cls, String key, JSONObject parent)
			throws JSONException {
		if (!parent.has(key)) {
			return null;
		}
		JSONArray array = parent.getJSONArray(key);
		// The array is typed by cls through reflection, so the generic cast is what the caller
		// actually gets.
		T[] items = (T[]) Array.newInstance(cls, array.length());
		for (int i = 0; i < array.length(); i++) {
			items[i] = create(cls);
			// Array elements never get RetCode or ErrMsg read, so their Result keeps -1 and "".
			items[i].parseJson(array.getJSONObject(i));
		}
		return items;
	}

	private static <T extends BaseResponse> T create(Class<T> cls) {
		try {
			// Needs an accessible no-arg constructor; any failure is rethrown as
			// IllegalArgumentException carrying the class name.
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
	}
}
