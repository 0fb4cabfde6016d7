/*
 * Routes the server answer to an order submission on to the next step of the pay flow. A parsed
 * response first stores any client config version and reports a statistics event, then branches on
 * the header code. Code 0 saves the response as PayManager.lastOrder and either starts payment
 * through a web page or plugin, or queries the result at once. Other codes show a retry dialog,
 * query the result, forward the code to PayManager.handler or show a toast. A response that cannot
 * be parsed is reported to the StatusListener as a network error.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.common.AccountFlow;
import com.fentenix.common.ToastUtil;
import com.fentenix.result.QueryResultCallback;
import com.fentenix.log.Logger;
import com.fentenix.pay.callback.StatusListener;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.base.BaseResponse;
import com.fentenix.response.OrderResponse;
import com.fentenix.response.StatusResponse;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the answer to submitPayOrder and dismisses the loading dialog shown by startOrderRequest.
 */
class OrderResponseListener implements QueryResultCallback {
    final PayManager payManager;

    final Activity activity;

    final PayOrder order;

    final StatusListener callback;

    OrderResponseListener(PayManager payManager, Activity activity, PayOrder order, StatusListener callback) {
        this.payManager = payManager;
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject jsonObj) {
        Logger.info(PayManager.TAG, "onOrder response result: ", jsonObj.toString());
        // Dismissed before any branch so the loading dialog from startOrderRequest is closed on
        // every path below, including the early return.
        LoadingDialog.dismiss();
        int retCode;
        OrderResponse orderRsp = BaseResponse.create(OrderResponse.class, jsonObj);
        if (orderRsp != null) {
            retCode = orderRsp.getHeader().code;
            if (orderRsp.clientCfg != null) {
                SharedPreferences preferences = activity.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // The server config version is kept in the "fentenix_config" preferences.
                edit.putString("config_version", orderRsp.clientCfg.cfgVersion);
                // commit writes the preference synchronously, before the event report and the code
                // switch run.
                edit.commit();
            }

            Map<String, String> append = new HashMap<String, String>();
            append.put("paytype", String.valueOf(order.getPayTypeId()));
            append.put("code", String.valueOf(retCode));

            // isRecharge selects the recharge or the payment event name.
            AccountFlow.reportEventWithParams(
                    order.isRecharge() ? "recharge_pay_interface" : "pay_interface",
                    append);

        } else {
            // A null parse result must return here, before the switch, because retCode is only
            // assigned in the branch above.
            String msg = activity.getString(ResourceUtil.getResId(activity, "ipay_tips_network_exception_retry"));
            if (callback != null) {
                callback.onMessage(msg);
            }
            Logger.error(PayManager.TAG, "orderRsp is null");
            return;
        }
        switch (retCode) {
            case 0:
                // success
                payManager.lastOrder = orderRsp;
                // With orderExtra "NO" no payment step is started; the result is queried straight
                // away with the response's transType and orderType.
                if (!"NO".equals(orderRsp.orderExtra)) {
                    // Payment needs order data; an empty orderData reports the channel-maintenance
                    // text instead of starting a payment.
                    if (!TextUtils.isEmpty(orderRsp.orderData)) {
                        // The server's data, payable flag, channel and order number are copied
                        // onto the order before it is handed on; openWebPay uses getPayExtra as
                        // the page URL.
                        order.setPayExtra(orderRsp.orderData);
                        order.setAutoCharge(orderRsp.payable);
                        order.setPayChannel(orderRsp.payChannel);
                        order.setOrderSequence(orderRsp.orderNo);
                        // WEB and DAT open the web page; SDK and any other value take the plugin
                        // path, so the last two branches do the same.
                        if ("WEB".equals(orderRsp.orderExtra) || "DAT".equals(orderRsp.orderExtra)) {
                            payManager.openWebPay(activity, order, callback);
                        } else if ("SDK".equals(orderRsp.orderExtra)) {
                            payManager.payWithCallback(activity, order, callback);
                        } else {
                            payManager.payWithCallback(activity, order, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onMessage(activity.getString(ResourceUtil.getResId(activity, "ipay_pay_chanel_maintain_other")));
                        }
                    }
                } else {
                    payManager.queryResult(activity, order.isRecharge(), orderRsp.transType, orderRsp.orderType);
                }
                break;
            case 5512:
                payManager.showRetryDialog(activity, order.isRecharge(), orderRsp.getHeader().msg);
                break;
            case 5513:
                // Uses the order's own ttCode and the last stored order type, or an empty type
                // when no earlier response exists. queryResult swaps an empty tcode for the
                // session key.
                String tcode = order.getTtCode();
                String otype = payManager.lastOrder != null ? payManager.lastOrder.orderType : "";
                payManager.queryResult(activity, order.isRecharge(), tcode, otype);
                break;
            case 5515:
            case 5521:
            case 6201:
                // These codes reach PayManager.handler as the message what value, with the header
                // text as obj.
                payManager.handler.obtainMessage(retCode, orderRsp.getHeader().msg).sendToTarget();
                break;
            default:
                ToastUtil.showToast(activity, orderRsp.getHeader().msg);
                break;
        }

    }

    @Override
    public void onFailure(JSONObject jsonObj) {
        LoadingDialog.dismiss();
        Logger.error(PayManager.TAG, "order request: response callback--->onError()!!!");
        // The error JSON is parsed with the same response factory; a message is shown only when it
        // yields non-empty text.
        StatusResponse response = BaseResponse.create(StatusResponse.class, jsonObj);
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            ToastUtil.showMessage(activity, response.getMsg());
        }

    }
}
