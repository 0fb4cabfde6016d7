/*
 * Maps eight short pay-type codes to drawable resource names and looks up their ids through
 * ResourceUtil.
 */
package com.fentenix.common;

import android.content.Context;

import com.fentenix.ui.res.ResourceUtil;

public class PayTypeIcons {

	/**
	 * Null or unknown codes return 0 without a lookup. For example, "gc" resolves
	 * "ipay_icon_paytype_gamecard", while "xx" returns 0.
	 */
	public static int getIconResId(Context ctx, String payType) {
		int resId = 0;
		String resName = "";
		if (isAlipay(payType)) {
			resName = "ipay_icon_paytype_alipay";
		} else if (isTenpay(payType)) {
			resName = "ipay_icon_paytype_tenpay";
		} else if (isGameCard(payType)) {
			resName = "ipay_icon_paytype_gamecard";
		} else if (isPhoneCard(payType)) {
			resName = "ipay_icon_paytype_phonecard";
		} else if (isUnionPay(payType)) {
			resName = "ipay_icon_paytype_unionpay";
		} else if (isVirtualCard(payType)) {
			resName = "ipay_icon_paytype_aibeibi";
		} else if (isWeixin(payType)) {
			resName = "ipay_icon_paytype_weixin";
		} else if (isQq(payType)) {
			resName = "ipay_icon_paytype_qq";
		} else {
			return 0;
		}
		resId = ResourceUtil.getDrawableId(ctx, resName);
		return resId;
	}

	/**
	 * Each check calls equals on the constant, so a null code gives false rather than an
	 * exception.
	 */
	public static boolean isPhoneCard(String payType) {
		return "tc".equals(payType);
	}

	public static boolean isGameCard(String payType) {
		return "gc".equals(payType);
	}

	public static boolean isUnionPay(String payType) {
		return "up".equals(payType);
	}

	public static boolean isVirtualCard(String payType) {
		return "vc".equals(payType);
	}

	public static boolean isAlipay(String payType) {
		return "ali".equals(payType);
	}

	public static boolean isTenpay(String payType) {
		return "tenpay".equals(payType);
	}

	public static boolean isWeixin(String payType) {
		return "wx".equals(payType);
	}

	public static boolean isQq(String payType) {
		return "qq".equals(payType);
	}

}
