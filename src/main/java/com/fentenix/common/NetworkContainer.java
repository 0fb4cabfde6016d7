/*
 * Nests two empty subclasses that only inherit from NetworkStateManager and
 * NetworkEventDispatcher.
 */
package com.fentenix.common;

public class NetworkContainer extends NetworkBase {

	public static class DefaultNetworkStateManager extends NetworkStateManager {

		public static class FallbackNetworkState extends NetworkEventDispatcher {

		}
	}
}
