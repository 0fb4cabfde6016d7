/*
 * Builds a payment-result report: an optional Type, plus a report object holding PayManager's uid,
 * session key and transaction id. It also holds the order's sequence, channel and item code when
 * an order is given, and any extra data. The report object is sent as a JSON string under Report,
 * not as a nested object.
 */
package com.fentenix.request.action;

import android.text.TextUtils;

import com.fentenix.log.Logger;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.pay.state.PayManager;
import com.fentenix.base.BaseRequest;
import com.fentenix.base.RequestHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果上报请求.
 */
public class PayReportRequest extends BaseRequest {

    private String reportType;
    private PayOrder order;
    private String reportData;

    public PayReportRequest(String reportType, PayOrder order, String reportData) {
        this.reportType = reportType;
        this.order = order;
        this.reportData = reportData;
    }

    @Override
    protected JSONObject buildBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject bodyJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(reportType)) {
                bodyJson.put("Type", reportType);
            }
            JSONObject dataJson = new JSONObject();
            dataJson.put("UID", PayManager.getInstance().getUid());
            // The session key goes under the header's TID key name, the same name the header uses
            // for the device id.
            dataJson.put(RequestHeader.tidKey, PayManager.getInstance().getSessionKey());
            dataJson.put("TransID", PayManager.getInstance().getTransId());
            // Without an order, only UID, TID, TransID and any Data are reported.
            if (order != null) {
                dataJson.put("OrderID", order.getOrderSequence());
                dataJson.put("Channel", order.getPayChannel());
                dataJson.put("PayType", order.getPayItemCode());
            }
            if(!TextUtils.isEmpty(reportData)) {
                dataJson.put("Data", reportData);
            }
            bodyJson.put("Report", dataJson.toString());
            json.put(bodyKey, bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("PayReportReq", "PayReportReq--->", json.toString());
        return json;
    }
}
