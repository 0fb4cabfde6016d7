/*
 * Callback with a start hook and two PayResponse hooks.
 */
package com.fentenix.pay.callback;

import com.fentenix.response.PayResponse;

public interface RequestListener {
	void onBegin();
	void onItem(PayResponse result);
	void onItemDone(PayResponse result);
}
