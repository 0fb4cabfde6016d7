/*
 * Runs the payment and recharge flows for an Activity and reports outcomes as messages to a
 * Handler set through setHandler. payOrder and payRecharge remember the order, check that any
 * required client app is installed, and submit the order through startOrderRequest.
 * OrderResponseListener then calls back into openWebPay, payWithCallback, queryResult or
 * showRetryDialog. Payment-step outcomes arrive through PayCallback or handleResultCode, and
 * result queries end in PayQueryListener or RechargeQueryListener, which post fixed message codes
 * with a text to the handler. currentOrder, payMode and lastOrder are shared state read by the
 * resume, repay and retry paths, and setHandler must come before any path that posts a message.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.common.AppInstallUtil;
import com.fentenix.common.PayTypeIcons;
import com.fentenix.common.AccountFlow;
import com.fentenix.log.Logger;
import com.fentenix.pay.PayPlugin;
import com.fentenix.pay.callback.RequestListener;
import com.fentenix.pay.callback.StatusListener;
import com.fentenix.payment.data.PayOrder;
import com.fentenix.pay.network.ApiClient;
import com.fentenix.model.PayItem;
import com.fentenix.request.action.QueryChargeListRequest;
import com.fentenix.response.OrderResponse;
import com.fentenix.response.PayResponse;
import com.fentenix.query.PayResultQuery;
import com.fentenix.query.RechargeResultQuery;
import com.fentenix.payment.status.PayStatusMapper;
import com.fentenix.ui.res.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理器
 *
 */
public class PayManager {
    static final String TAG = "h";
    private static PayManager instance;

    /**
     * Set only by openWebPay; handleResultCode reports to it and does nothing while it is null.
     */
    private StatusListener payCallback;

    /**
     * Receives every outcome message; it is package-private so OrderResponseListener and
     * RechargeListListener can post to it as well.
     */
    Handler handler;
    /**
     * Order from the latest payOrder or payRecharge call, reused by resumePay, repay, getPayType
     * and the cancel handling in PayCallback.
     */
    private PayOrder currentOrder;
    /**
     * Mode from the last payOrder call, stored only so resumePay can pass it again.
     */
    private int payMode;
    /**
     * Response of the last code-0 order answer, written by OrderResponseListener and read by the
     * retry, continue-query and success paths.
     */
    OrderResponse lastOrder;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * A paytype entry is added only when the current order has a pay item, so events without an
     * order carry an empty map.
     */
    private void trackEvent(String eventId) {
        Map<String, String> map = new HashMap<String, String>();
        String payType = getPayType();
        if (!TextUtils.isEmpty(payType)) {
            map.put("paytype", payType);
        }
        AccountFlow.reportEventWithParams(eventId, map);
    }

    private void startOrderRequest(final Activity activity, final PayOrder order, final StatusListener payCallback) {
        if (order == null)
            return;
        // The loading text is formatted with the pay item name; items with code tc or gc get a
        // fixed charge text instead.
        String hint = String.format(ResourceUtil.getString(activity, "ipay_common_loading"), order.getPayItem().name);
        if ("tc".equals(order.getPayItemCode()) || ("gc".equals(order.getPayItemCode()))) {
            hint = ResourceUtil.getString(activity, "ipay_common_loading_charge");
        }
        LoadingDialog.show(activity, hint);
        // The listener dismisses this loading dialog when the answer arrives.
        ApiClient.getInstance().submitPayOrder(order, new OrderResponseListener(this, activity, order, payCallback));
    }

    /**
     * Returns an empty string when there is no current order or pay item, and trackEvent then
     * leaves the entry out.
     */
    private String getPayType() {
        String payType = "";
        if (null != currentOrder) {
            PayItem payItem = currentOrder.getPayItem();
            if (null != payItem) {
                payType = String.valueOf(payItem.code);
            }
        }
        return payType;
    }

    /**
     * Repeats payOrder with the remembered order and mode; the retry button uses it for payments.
     */
    public void resumePay(Activity activity) {
        payOrder(activity, currentOrder, payMode);
    }

    // 0: 支付成功, 2: 取消, 3: 渠道维护, 4/5: 需安装新版客户端
    public void handleResultCode(Activity activity, int requestCode) {
        // The loading dialog is closed even when no callback is set and the method returns early.
        LoadingDialog.dismiss();

        if (this.payCallback == null) {
            return;
        }

        if (requestCode == 0) {
            if (this.payCallback != null)
                this.payCallback.onStart();
        } else if (requestCode == 2) {
            if (this.payCallback != null)
                this.payCallback.onProgress(-1);
        } else if (requestCode == 3) {
            if (this.payCallback != null) {
                this.payCallback.onMessage(activity.getString(ResourceUtil.getResId(activity, "ipay_pay_chanel_maintain_other")));
            }
        } else if (requestCode == 4) {
            // Codes 4 and 5 go to the handler with install texts as obj, not to payCallback.
            handler.obtainMessage(90601, activity.getString(ResourceUtil.getResId(activity, "ipay_install_new_client_tips"))).sendToTarget();
        } else if (requestCode == 5) {
            handler.obtainMessage(90602, activity.getString(ResourceUtil.getResId(activity, "ipay_wechat_install_new_client_tips"))).sendToTarget();
        } else if (this.payCallback != null) {
            this.payCallback.onMessage(activity.getString(ResourceUtil.getResId(activity, "ipay_pay_fail")));
        }
    }

    /**
     * 充值
     *
     * @param order    数据
     */
    public void payRecharge(final Activity activity, PayOrder order) {
        // isRecharge true marks a recharge. OrderResponseListener uses it to pick the statistics event
        // and the recharge result query.
        order.setRecharge(true);
        currentOrder = order;
        // When a required client app is missing, checkClientInstalled shows a dialog and no order
        // is submitted.
        if (checkClientInstalled(activity, order.getPayItemCode())) {
            startOrderRequest(activity, order, new PayCallback(activity, true));
        }
    }

    /**
     * 支付
     *
     * @param order    数据
     */
    public void payOrder(final Activity activity, PayOrder order, int payMode) {
        this.payMode = payMode;
        order.setRecharge(false);
        currentOrder = order;
        if (checkClientInstalled(activity, order.getPayItemCode())) {
            startOrderRequest(activity, order, new PayCallback(activity, false));
        }
    }

    public void payWithCallback(final Activity activity, PayOrder order, StatusListener payCallback) {
        String hint = String.format(ResourceUtil.getString(activity, "ipay_common_loading"), order.getPayItem().name);
        LoadingDialog.show(activity, hint);
        // The plugin is looked up by channel code and name; when none loads, the load-failure text
        // is posted with code 90502.
        PayPlugin plugin = PluginLoader.getInstance().loadPlugin(order.getChannelCode(), order.getChannelName());
        if (plugin != null) {
            plugin.startPay(activity, order, payCallback);
        } else {
            String failTips = activity.getString(ResourceUtil.getResId(activity, "ipay_pay_type_load_fail_tips"));
            handler.obtainMessage(90502, failTips).sendToTarget();
        }
    }

    /**
     * 查询支付结果
     *
     * @param tcode    交易代码
     * @param otype    订单类型
     */
    public void queryPayResult(final Activity activity, String tcode, String otype) {
        // Each query builds a new PayResultQuery bound to the Activity, and its answer arrives in
        // PayQueryListener.
        PayResultQuery payResultQuery = new PayResultQuery(activity);
        payResultQuery.queryPayResult(tcode, otype, new PayQueryListener(activity));
    }

    /**
     * 查询到订单以后进行查询结果
     *
     * @param response 订单回复信息
     */
    public void retryWithResponse(Activity activity, boolean isRecharge, OrderResponse response) {
        // A null response, as when no code-0 answer has arrived yet, does nothing.
        if (response == null) {
            return;
        }
        queryResult(activity, isRecharge, response.transType, response.orderType);
    }

    /**
     * 重试弹出框
     *
     * @param msg 需要显示的消息
     */

    public void showRetryDialog(Activity activity, boolean isRecharge, String msg) {
        DialogInterface.OnClickListener repayClick;
        DialogInterface.OnClickListener continueQuery;
        String retryPayText = activity.getString(ResourceUtil.getResId(activity, "ipay_retry_pay"));
        String continueQueryText = activity.getString(ResourceUtil.getResId(activity, "ipay_continue_query"));
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        repayClick = new RetryPayListener(this, isRecharge, activity);
        continueQuery = new ContinueQueryListener(this, activity, isRecharge);
        // The positive button retries the payment or recharge, and the negative button queries the
        // last response again.
        builder.setCancelable(true).setMessage(msg).setPositiveButton(retryPayText, repayClick).setNegativeButton(continueQueryText, continueQuery).show();
    }

    public void queryResult(Activity activity, boolean isRecharge, String transType, String orderType) {
        String tcode = transType;
        // For example, a response with an empty transType is queried with the session key of the
        // state PayManager instead.
        if (TextUtils.isEmpty(tcode)) {
            tcode = com.fentenix.pay.state.PayManager.getInstance().getSessionKey();
        }
        // isRecharge picks the recharge query, whose listener posts recharge texts, or the payment
        // query.
        if (isRecharge) {
            queryRechargeResult(activity, tcode, orderType);
        } else {
            queryPayResult(activity, tcode, orderType);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns true for pay types that need no client app. For the isWeixin and isQq types with the
     * client missing, it shows an install dialog whose button only closes it and returns false.
     */
    public boolean checkClientInstalled(Activity activity, String payTypeCode) {
        String confirmText = activity.getString(ResourceUtil.getResId(activity, "ipay_confirm"));
        if (PayTypeIcons.isWeixin(payTypeCode)) {
            if (AppInstallUtil.isInstalled(activity, "com.tencent.mm")) {
                return true;
            }
            String message = activity.getString(ResourceUtil.getResId(activity, "ipay_wechat_install_new_client_tips"));
            new CommonDialog.Builder(activity).setCancelable(true).setMessage(message).setPositiveButton(confirmText, new WechatDismissListener(this)).show();
            return false;
        } else if (PayTypeIcons.isQq(payTypeCode)) {
            if (AppInstallUtil.isInstalled(activity, "com.tencent.mobileqq")) {
                return true;
            }

            String message = activity.getString(ResourceUtil.getResId(activity, "ipay_qq_install_new_client_tips"));
            new CommonDialog.Builder(activity).setCancelable(true).setMessage(message).setPositiveButton(confirmText, new QqDismissListener(this)).show();
            return false;
        }
        return true;
    }

    public void release() {
        // Drops this singleton and resets the plugin loader, response dispatcher and card manager
        // singletons; the next getInstance starts with no handler, order or response.
        instance = null;
        PluginLoader.getInstance().reset();
        ResponseDispatcher.getInstance().reset();
        PayCardManager.getInstance().reset();
    }

    public void repay(Activity activity) {
        // Sends currentOrder again as a recharge; the retry button uses this when the failed flow
        // was a recharge.
        payRecharge(activity, currentOrder);
    }

    public void queryRechargeResult(final Activity activity, String tcode, String otype) {
        RechargeResultQuery rechargeResultQuery = new RechargeResultQuery(activity);
        rechargeResultQuery.queryRechargeResult(tcode, otype, new RechargeQueryListener(activity));
    }

    /**
     * 打开网页支付页面
     */
    public void openWebPay(final Activity activity, PayOrder data, StatusListener callback) {
        // Stores the callback that handleResultCode reports to.
        payCallback = callback;
        String hint = String.format(ResourceUtil.getString(activity, "ipay_common_loading"), data.getPayItem().name);
        LoadingDialog.show(activity, hint);
        // A WebActivity missing from the manifest throws ActivityNotFoundException, and that is
        // reported through the callback.
        try {
            Intent intent = new Intent(activity, WebActivity.class);
            String url = data.getPayExtra();
            intent.putExtra("PARAM_URL", url);
            // The whole order goes with the intent, beside its pay extra passed as the URL.
            intent.putExtra("PARAM_ORDER_BEAN", data);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onMessage(activity.getString(ResourceUtil.getResId(activity, "ipay_tips_android_mani_fest")));
        }
    }

    public void loadRechargeList(final Activity activity) {
        // The loading text is formatted with an empty name argument.
        LoadingDialog.show(activity, activity.getString(ResourceUtil.getResId(activity, "ipay_common_loading"), ""));
        QueryChargeListRequest request = new QueryChargeListRequest();
        ApiClient.getInstance().getRechargeList(request, new RechargeListListener(this, activity));
    }

    /**
     * StatusListener given to the order flow; its onStart, onProgress and onMessage are handled as
     * success, cancel and failure.
     */
    private class PayCallback implements StatusListener {
        private boolean isRecharge;
        private Activity activity;

        public PayCallback(Activity activity, boolean isRecharge) {
            this.activity = activity;
            this.isRecharge = isRecharge;
        }

        @Override
        public void onStart() {
            Logger.debug(TAG, "---this is pay success---");
            LoadingDialog.dismiss();
            // A success is settled by querying the result for lastOrder rather than taken as final
            // here.
            retryWithResponse(activity, isRecharge, lastOrder);
        }

        @Override
        public void onProgress(int percent) {
            Logger.debug(TAG, "---this is pay cancel---");
            LoadingDialog.dismiss();

            /* 游戏点卡\话费点卡 点击返回时不做处理 */
            if (currentOrder != null
                    && (PayTypeIcons.isPhoneCard(currentOrder.getPayItemCode()) || PayTypeIcons.isGameCard(currentOrder.getPayItemCode()))) {
                Logger.debug(TAG, "gameCard、rechargeCard 、click return");
            } else if (currentOrder != null && PayTypeIcons.isWeixin(currentOrder.getPayItemCode())) {
                retryWithResponse(activity, isRecharge, lastOrder);
            } else {
                trackEvent("pay_cancel");
                String payCancelTips = activity.getString(ResourceUtil.getResId(activity, "ipay_pay_cancel"));
                handler.obtainMessage(90504, payCancelTips).sendToTarget();
            }
        }

        @Override
        public void onMessage(String msg) {
            Logger.debug(TAG, "---this is pay fail---");
            LoadingDialog.dismiss();
            trackEvent("pay_fail");
            handler.obtainMessage(90502, msg).sendToTarget();
        }
    }

    /**
     * Answer to queryPayResult: onItem posts a success and onItemDone posts a failure, each with
     * code 90500 or 90502.
     */
    private class PayQueryListener implements RequestListener {

        Activity activity;

        public PayQueryListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onItem(PayResponse payResponse) {
            Logger.debug(TAG, "---this is pay query success---");
            LoadingDialog.dismiss();
            if (payResponse != null) {
                String appResp = payResponse.getAppResp();
                // The success message also carries the server appResp for the handler.
                Message message = MessageFactory.makeMessage(90500, activity.getString(ResourceUtil.getResId(activity, "ipay_pay_success")), appResp);
                handler.sendMessage(message);
                trackEvent("pay_success");

            } else {
                String payFailTips = activity.getString(ResourceUtil.getResId(activity, "ipay_pay_fail"));
                handler.obtainMessage(90502, payFailTips).sendToTarget();
            }

        }

        @Override
        public void onItemDone(PayResponse payResponse) {
            LoadingDialog.dismiss();
            String msg = activity.getString(ResourceUtil.getResId(activity, "ipay_pay_fail"));
            if (payResponse != null) {
                // The balance and pay types are refreshed from the response even on failure, each
                // only when present.
                if (payResponse.getAccount() != null) {
                    com.fentenix.pay.state.PayManager.getInstance().setCoinBalance(payResponse.getAccount());
                }
                if (payResponse.getPayTypes() != null) {
                    com.fentenix.pay.state.PayManager.getInstance().setPayTypes(payResponse.getPayTypes());
                }
                String message = payResponse.getErr();
                // The default fail text is replaced by the server error, when there is one.
                if (!TextUtils.isEmpty(message)) {
                    msg = message;
                }

                Logger.debug(TAG, " pay fail: " + "onQueryPayResultFail(retCode:[" + PayStatusMapper.toErrorCode(payResponse.getResult()) + "],errMsg:[" + payResponse.getErr() + "])");

                // Only the result PAY_CANCEL counts as a cancel event; every other result,
                // including null, counts as a failure.
                if ("PAY_CANCEL".equals(payResponse.getResult())) {
                    trackEvent("pay_cancel");
                } else {
                    trackEvent("pay_fail");
                }
            }
            handler.obtainMessage(90502, msg).sendToTarget();
        }
    }

    /**
     * Answer to queryRechargeResult for recharges.
     */
    private class RechargeQueryListener implements RequestListener {

        Activity activity;

        public RechargeQueryListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onItem(PayResponse payResponse) {
            Logger.debug(TAG, "---this is pay query success---");
            LoadingDialog.dismiss();
            if (payResponse != null) {
                if (payResponse.getAccount() != null) {
                    com.fentenix.pay.state.PayManager.getInstance().setCoinBalance(payResponse.getAccount());
                }
                if (payResponse.getPayTypes() != null) {
                    com.fentenix.pay.state.PayManager.getInstance().setPayTypes(payResponse.getPayTypes());
                }
            }
            // The success text is posted with code 90300 whether or not the response is null.
            String successTips = activity.getString(ResourceUtil.getResId(activity, "ipay_recharge_success"));
            handler.obtainMessage(90300, successTips).sendToTarget();
        }

        @Override
        public void onItemDone(PayResponse payResponse) {
            LoadingDialog.dismiss();
            String msg = activity.getString(ResourceUtil.getResId(activity, "ipay_recharge_fail"));
            if (payResponse != null) {
                String message = payResponse.getErr();
                if (!TextUtils.isEmpty(message)) {
                    msg = message;
                }
            }
            // Recharge failures use code 90504, the same code the payment cancel path posts.
            handler.obtainMessage(90504, msg).sendToTarget();
        }
    }
}
