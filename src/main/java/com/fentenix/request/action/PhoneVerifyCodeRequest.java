package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.payment.data.PhoneEntry;
import com.fentenix.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyCodeRequest extends BaseRequest {

    private PhoneEntry codeInfo;

    public PhoneVerifyCodeRequest(PhoneEntry codeInfo) {
        this.codeInfo = codeInfo;
    }

    /**
     * A null entry yields null, just as a null json does. The phone goes out as Phone and the
     * verify code as VCode, and empty values are left out.
     */
    @Override
    protected JSONObject buildBody(JSONObject json) {
        if (json == null || codeInfo == null) {
            return null;
        }
        JSONObject bodyJson = new JSONObject();
        try {
            if(!TextUtils.isEmpty(codeInfo.getPhone())) {
                bodyJson.put("Phone", codeInfo.getPhone());
            }
            if(!TextUtils.isEmpty(codeInfo.getVerifyCode())) {
                bodyJson.put("VCode", codeInfo.getVerifyCode());
            }
            json.put(bodyKey, bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
