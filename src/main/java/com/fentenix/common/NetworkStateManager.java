/*
 * Tracks the current and previous NetworkState in static fields and tells weakly held listeners
 * when the state changes. refresh reads the active NetworkInfo. When updateState reports a change,
 * it updates the operator, dispatches through NetworkEventDispatcher and posts a ListenerNotifier
 * to the main looper. Loading the class runs a first refresh and registers a connectivity receiver
 * whose broadcasts call refresh again.
 */
package com.fentenix.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.fentenix.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkStateManager {
	private static final UiManager defaultReceiver = new DefaultNetworkChangeReceiver();
	/**
	 * Holds WeakReferences, so a listener keeps receiving calls only while something else
	 * references it.
	 */
	private static final List listeners = new ArrayList();
	private static Handler mainHandler;
	private static NetworkState previousState;
	private static NetworkState currentState;
	private static Operator operator;

	static {
		// defaultReceiver is already set here because static initializers run in textual order.
		NetworkStateManager.refresh();
		defaultReceiver.registerReceiver();
	}

	public static void addListener(NetworkStateListener networkstatelistener) {
		synchronized (listeners) {
			WeakReference weakreference = new WeakReference(
					networkstatelistener);
			listeners.add(weakreference);
		}
		return;
	}

	public static boolean isConnected() {
		// Re-reads the system state first, so the answer does not depend on a broadcast having
		// arrived.
		NetworkStateManager.refresh();
		if (getCurrentState() != null) {
			return getCurrentState().isConnected();
		}
		return false;
	}

	protected static boolean updateState(NetworkState networkstate) {
		synchronized (NetworkStateManager.class) {
			boolean flag = false;
			// The first state always counts as a change and leaves previousState null; the equals
			// check that follows then compares the state with itself.
			if (NetworkStateManager.currentState == null) {
				NetworkStateManager.previousState = NetworkStateManager.currentState;
				NetworkStateManager.currentState = networkstate;
				flag = true;
			}
			if (!NetworkStateManager.currentState.equals(networkstate)) {
				NetworkStateManager.previousState = NetworkStateManager.currentState;
				NetworkStateManager.currentState = networkstate;
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * 枚举 网络类型
	 */
	public static NetworkType getNetworkType() {
		NetworkState networkstate = getCurrentState();
		NetworkType networkType;

		if (networkstate != null){
			networkType = networkstate.getType();
		}else {
			networkType = NetworkType.NONE;
		}

		return networkType;
	}

	/**
	 * 获取运营商
	 */

	public static Operator updateOperator() {
		try {
			synchronized (NetworkStateManager.class) {
				operator = Operator.fromSubscriberId(NetworkStateManager.getSubscriberId());
			}

			return operator;
		} catch (Exception _ex) {
			return Operator.NONE;
		}
	}

	public static String getSubscriberId() {
		String subscriberId;
		// "phone" is the value of Context.TELEPHONY_SERVICE; any failure, such as a missing
		// permission, yields null.
		try {
			subscriberId = ((TelephonyManager) DeviceInfo.getInstance().getSystemService("phone"))
					.getSubscriberId();
		} catch (Exception _ex) {
			subscriberId = null;
		}
		return subscriberId;
	}

	public static boolean isWifi() {
		return NetworkType.WIFI.equals(getNetworkType());
	}
	
	public static boolean refresh() {
		boolean flag = false;
		synchronized (NetworkStateManager.class) {
			NetworkInfo networkInfo = null;
			try {
				ConnectivityManager _cm = (ConnectivityManager) DeviceInfo.getInstance()
						.getSystemService("connectivity");
				if (_cm == null)
					return false;
				networkInfo = _cm.getActiveNetworkInfo();
			} catch (Error _e) {
				// continue without network info
			} catch (Exception _ex) {
				// continue without network info
			}
			// A failed lookup leaves networkInfo null, which fromNetworkInfo turns into the shared
			// empty state.
			flag = updateState(NetworkState.fromNetworkInfo(networkInfo));

			if (flag) {
				updateOperator();
				NetworkEventDispatcher.dispatch();
				// The Handler is created on the first change and bound to the main looper of the
				// DeviceInfo context.
				if (mainHandler == null)
					mainHandler = new Handler(DeviceInfo
							.getInstance().getContext().getMainLooper());
				// Listeners run later on the main thread and read previousState and currentState
				// as they are then, not as they were at posting time.
				mainHandler.post(new ListenerNotifier());
			}
		}
		return flag;
	}
	
	
	public static NetworkState getCurrentState() {
		return currentState;
	}

	protected static NetworkState getPreviousState() {
		return previousState;
	}

	static void notifyListeners() {
		if (listeners == null) {
			return;
		}
		synchronized (listeners) {
			for (Iterator _it = listeners.iterator(); _it.hasNext();) {
				WeakReference _wr = (WeakReference) _it.next();
				NetworkStateListener _l = (NetworkStateListener) _wr.get();
				if (_l != null) {
					_l.onNetworkStateChanged(getPreviousState(),
							getCurrentState());
				}
			}
		}
	}
}
