/*
 * Builds the JSON body the payment flow sends for a purchase or a recharge. Both factories attach
 * a PayItem and stamp the current session key from PayManager. setPayItem then derives channelCode
 * and channelName from the item's code. toPayJson and toRechargeJson build the request from the
 * item, payInfo, the session key and terminal info; the other fields are plain state carried
 * through the flow.
 */
package com.fentenix.payment.data;

import android.text.TextUtils;

import com.fentenix.common.PayTypeIcons;
import com.fentenix.pay.state.PayManager;
import com.fentenix.model.PayChannel;
import com.fentenix.model.PayItem;
import com.fentenix.model.TerminalInfoPart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Decription: 根据不同的支付渠道, 解析出SDK发送给服务器, 与服务器进行支付交互的数据.
 */

public class PayOrder  implements Serializable {
	private String ttCode;//会话ID
	private String payChannel;
	private String orderSequence;
	private String channelCode;
	private String channelName;
	private String payExtra;
	private String payInfo;
	private PayItem payItem;


	private boolean autoCharge;
	private boolean recharge = false;
	private int rechargeAmount = 0;// 充值金额

	/**
	 * 充值
	 */
	public static PayOrder createWithAmount(PayItem payItem,int amount) {
		PayOrder payOrder = new PayOrder();
		payOrder.setPayItem(payItem);
		// Only the amount is stored; the recharge flag stays false, so callers that rely on
		// isRecharge must also call setRecharge.
		payOrder.setRechargeAmount(amount);
		payOrder.setTtCode(PayManager.getInstance().getSessionKey());
		return payOrder;
	}

	/**
	 * 购买
	 */
	public static PayOrder create(PayItem payItem) {
		PayOrder payOrder = new PayOrder();
		payOrder.setPayItem(payItem);
		// The session key is read once here, so a later session change shows only if setTtCode is
		// called again.
		payOrder.setTtCode(PayManager.getInstance().getSessionKey());
		return payOrder;
	}

	/**
	 * Alipay and UnionPay codes map to their PayChannel's package name and handler class name, and
	 * any other code sets both to empty. payItem must not be null, because its code is read.
	 */
	private void applyPayItem(PayItem payItem) {
		if (PayTypeIcons.isAlipay(payItem.code)) {
			channelCode = PayChannel.ALIPAY.getPackageName();
			channelName = PayChannel.ALIPAY.getHandlerClassName();
		} else if (PayTypeIcons.isUnionPay(payItem.code)) {
			channelCode = PayChannel.UPPAY.getPackageName();
			channelName = PayChannel.UPPAY.getHandlerClassName();
		} else {
			channelCode = "";
			channelName = "";
		}
	}
	
	public String getChannelName() {
		return channelName;
	}

	public void setPayExtra(String str) {
		payExtra = str;
	}
	
	public void setRecharge(boolean recharge) {
		this.recharge = recharge;
	}
	
	public void setRechargeAmount(int rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public void setPayItem(PayItem payItem) {
		this.payItem = payItem;
		// The channel fields are recomputed on every item change, so they always match the current
		// item.
		applyPayItem(payItem);
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setAutoCharge(boolean autoCharge) {
		this.autoCharge = autoCharge;
	}

	public PayItem getPayItem() {
		return payItem;
	}

	/**
	 * 设置会话ID
	 * @param ttCode
	 */
	public void setTtCode(String ttCode) {
		this.ttCode = ttCode;
	}

	/**
	 * Returns null when no item is set. For Tenpay items, payInfo is replaced with a small JSON
	 * object holding a callback_url, and that value stays in the field afterwards. Errors are
	 * printed, and the partly built object is still returned.
	 */
	public JSONObject toPayJson() {
		if (payItem == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			if (PayTypeIcons.isTenpay(payItem.code)) {
				JSONObject detail = new JSONObject();
				try {
					detail.put("callback_url", "http://127.0.0.1/");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				payInfo = detail.toString();
			}
			json.put("TT",ttCode);
			json.put("PayEx", payItem.payEx);
			if (!TextUtils.isEmpty(payInfo))
				json.put("PayInfo", payInfo);
			// The return value of addTerminalInfo replaces json, so PayType is put on that
			// returned object after the terminal fields.
			json = new TerminalInfoPart().addTerminalInfo(json);
			json.put("PayType", payItem.payType);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	/**
	 * Works like toPayJson, but sends the amount as Rechr and adds TT only when the session key is
	 * non-empty, after the terminal fields.
	 */
	public JSONObject toRechargeJson() {
		if (payItem == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			if (PayTypeIcons.isTenpay(payItem.code)) {
				JSONObject detail = new JSONObject();
				try {
					detail.put("callback_url", "http://127.0.0.1/");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				payInfo = detail.toString();
			}
			json.put("Rechr", rechargeAmount);
			json.put("PayEx", payItem.payEx);
			if (!TextUtils.isEmpty(payInfo))
				json.put("PayInfo", payInfo);
			json = new TerminalInfoPart().addTerminalInfo(json);
			json.put("PayType", payItem.payType);
			if (!TextUtils.isEmpty(ttCode))
				json.put("TT", ttCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setOrderSequence(String orderSequence) {
		this.orderSequence = orderSequence;
	}

	public boolean isRecharge() {
		return recharge;
	}

	public String getPayExtra() {
		return payExtra;
	}

	public boolean isAutoCharge() {
		return autoCharge;
	}

	/**
	 * Returns -1 when no item is set; otherwise it returns the item's payType, boxed.
	 */
	public Integer getPayTypeId() {
		return payItem == null ? -1 : payItem.payType;
	}

	/**
	 * Returns an empty string when no item is set, the same as getPayItemName.
	 */
	public String getPayItemCode() {
		return payItem == null ? "" : payItem.code;
	}

	public String getTtCode()
	{
		return ttCode;
	}

	public String getPayItemName() {
		return payItem == null ? "" : payItem.name;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public String getOrderSequence() {
		return orderSequence;
	}
}
