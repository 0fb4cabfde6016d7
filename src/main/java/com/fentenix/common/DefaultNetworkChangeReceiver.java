/*
 * Refreshes the shared state in NetworkStateManager on each connectivity broadcast.
 */
package com.fentenix.common;

final class DefaultNetworkChangeReceiver extends UiManager {
		@Override
		public void onNetworkChanged() {
			NetworkStateManager.refresh();
		}
	}
