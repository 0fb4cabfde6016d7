/*
 * Holds one polling reply's result code, message and wait value, read from "Data" into public
 * fields.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;

import org.json.JSONObject;

/** 
* @ClassName: PollResponse 
* @Description: 轮询接口响应结果
*  
*/
public class PollResponse extends BaseResponse{
	
	public String result;
	public String msg;
	public int wait;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data) return;
		result = data.optString("Result");
		msg = data.optString("Msg");
		// optInt gives 0 when "Wait" is absent or not numeric.
		wait = data.optInt("Wait");
	}
}
