/*
 * Parses the login parts through LoginResponse, then reads Notice and the Selects array from the
 * same Data object.
 */
package com.fentenix.pay.network.protocol.response;

import com.fentenix.base.JsonBean;
import com.fentenix.model.AnnouncementInfo;
import com.fentenix.model.RechargeOption;
import com.fentenix.response.LoginResponse;

import org.json.JSONObject;

/**
 * 收银台会话(BegSession)响应：登录响应的各部分，加上公告与充值金额选项
 */
public class BegSessionResponse extends LoginResponse {

	private AnnouncementInfo notice;
	private RechargeOption[] extras;

	@Override
	public void parseBody(JSONObject jsonObject) {
		super.parseBody(jsonObject);
		JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("Data");
		// Without Data, notice and extras stay null, so both getters can return null.
		if (null == data) return;
		notice = JsonBean.fromJson(AnnouncementInfo.class, data.optJSONObject("Notice"));
		// Selects becomes the RechargeOption array in array order.
		extras = JsonBean.fromJsonArray(RechargeOption.class, "Selects", data);
	}

	public AnnouncementInfo getNotice() {
		return notice;
	}

	public RechargeOption[] getExtras() {
		return extras;
	}
}
