/*
 * Holds only the static dispatch hook, which takes no arguments.
 */
package com.fentenix.common;

/**
 * Hook run on every network change; listeners are told through ListenerNotifier.
 */
public class NetworkEventDispatcher {

	public static void dispatch() {
	}
}
