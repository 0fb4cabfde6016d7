/*
 * Reads "Msg" and "Code" straight from the top level of the reply rather than from a "Data"
 * object.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: StatusResponse 
* @Description: 校检响应
*  
*/
public class StatusResponse extends BaseResponse{
	
	private String msg;
	/**
	 * code stays -1 when the reply has no "Code" key or when getInt throws because the value is
	 * not numeric.
	 */
	private int code = -1;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		try {
			if (jsonObject.has("Msg")) {
				msg = jsonObject.getString("Msg");
			}
			if (jsonObject.has("Code")) {
				code = jsonObject.getInt("Code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getMsg(){
		return msg;
	}
	public int getCode() {
		return code;
	}
}
