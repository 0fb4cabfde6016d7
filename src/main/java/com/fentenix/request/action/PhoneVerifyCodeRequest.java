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
     * A null entry yields null, just as a null json does. The label goes out as Phone and the
     * number as VCode, and empty values are left out.
     */
    @Override
    protected JSONObject buildBody(JSONObject json) {
        if (json == null || codeInfo == null) {
            return null;
        }
        JSONObject bodyJson = new JSONObject();
        try {
            if(!TextUtils.isEmpty(codeInfo.getLabel())) {
                bodyJson.put("Phone", codeInfo.getLabel());
            }
            if(!TextUtils.isEmpty(codeInfo.getNumber())) {
                bodyJson.put("VCode", codeInfo.getNumber());
            }
            json.put(bodyKey, bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
