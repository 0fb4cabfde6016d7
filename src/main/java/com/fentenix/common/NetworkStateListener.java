/*
 * Callback for network changes; previousState is null when the first state is recorded.
 */
package com.fentenix.common;

public interface NetworkStateListener {
	void onNetworkStateChanged(NetworkState previousState,
			NetworkState currentState);
}
