/*
 * Serializable listener for start, integer progress and text message updates.
 */
package com.fentenix.pay.callback;

import java.io.Serializable;

public interface StatusListener extends Serializable {  
	public void onStart();
	public void onProgress(int progress);
	public void onMessage(String msg);
}
