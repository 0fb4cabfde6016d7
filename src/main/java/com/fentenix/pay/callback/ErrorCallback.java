/*
 * Receives a failure as numeric code, message and trace text.
 */
package com.fentenix.pay.callback;

public interface ErrorCallback {
	void onError(int errorCode, String errorMsg, String traceInfo);
}
