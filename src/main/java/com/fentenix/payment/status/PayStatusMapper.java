/*
 * Converts a payment result string into a numeric error code and returns 90502 for null or
 * unrecognised strings.
 */
package com.fentenix.payment.status;

/**
 * 支付相关信息映射
 * 
 */
public class PayStatusMapper {

	/**
	 * 将返回字符串映射成sdk定义的错误码
	 */
	public static int toErrorCode(String result) {
		int errorCode = 90502;
		if ("PAY_OK".equals(result)) {
			errorCode = 90500;
		} else if ("PAY_ING".equals(result)) {
			errorCode = 90501;
		}else if("PLAT_FAIL".equals(result)){
			errorCode = 90502;
		}  else if ("PAY_CANCEL".equals(result)) {
			errorCode = 90504;
		} else if ("WAIT".equals(result)) {
			errorCode = 90503;
		}
		return errorCode;
	}

}
