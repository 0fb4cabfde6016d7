/*
 * Builds typed response objects from server JSON: create instantiates the given subclass through
 * its no-argument constructor and calls parse, which fills the shared header first and then passes
 * the same object to the subclass's parseBody.
 */
package com.fentenix.base;

import org.json.JSONObject;

/**
 * 所有response的基类
 */
public abstract class BaseResponse {

	public static <T extends BaseResponse> T create(Class<T> clazz, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				T response = clazz.newInstance();
				response.parse(jsonObject);
				return response;
			} catch (IllegalAccessException e) {
				return null;
			} catch (InstantiationException e) {
				return null;
			}
		}
		return null;
	}

	public RequestHeader getHeader() {
		return header;
	}
	
	protected RequestHeader header = new RequestHeader();

	public void parse(JSONObject json) {
		// Any exception or error, including one from parseBody, is only printed, so create still
		// returns the partly filled response.
		try {
			
			header.parseHeader(json);
			parseBody(json);
			
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Need be implemented by children to do special thing
	 */
	public abstract void parseBody(JSONObject json);
}
