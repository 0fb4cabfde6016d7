/*
 * Posted to the main looper by refresh, so listeners run on the main thread.
 */
package com.fentenix.common;

final class ListenerNotifier implements Runnable {

	@Override
	public void run() {
		NetworkStateManager.notifyListeners();
	}
}
