/*
 * Extracts the "Verify" object under "Data" as a payment result, exposed by getVerify, which
 * returns null until parseBody has assigned it.
 */
package com.fentenix.response;

import com.fentenix.base.BaseResponse;
import com.fentenix.base.JsonBean;
import com.fentenix.model.PayResult;

import org.json.JSONObject;

/** 
* @ClassName: VerifyResponse 
* @Description: 验证接口
*  
*/
public class VerifyResponse extends BaseResponse{

	private PayResult verify;
	
	@Override
	public void parseBody(JSONObject jsonObject) {
		if (jsonObject == null) return;
		JSONObject data = jsonObject.optJSONObject("Data");
		if (null == data) return;
		verify = JsonBean.fromJson(PayResult.class, data.optJSONObject("Verify"));
	}
	
	public PayResult getVerify() {
		return verify;
	}
}
