/*
 * Keeps one process-wide holder for the application Context and reads device values through it.
 * init must run before the readers give real values: until then getSystemService and
 * registerReceiver return null. Each reader catches its own failure, such as a missing service, a
 * refused permission or a null result, so callers get a string and never an exception from it.
 * getNetType is the one exception and has no catch.
 */
package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fentenix.common.NetworkStateManager;

/**
 * 进程内共享的应用 Context 与设备信息；init 每次支付都会再调用
 */
public final class DeviceInfo {
	/**
	 * Created eagerly, so getInstance never returns null, even before init.
	 */
	private static final DeviceInfo instance = new DeviceInfo();

	public String appId;
	private Context context;

	public static DeviceInfo getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Only the application context is kept, never the Activity.
		this.context = context.getApplicationContext();
	}

	public boolean isInitialized() {
		return context != null;
	}

	public Context getContext() {
		return context;
	}

	public Object getSystemService(String name) {
		return context == null ? null : context.getSystemService(name);
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return context == null ? null : context.registerReceiver(receiver, filter);
	}

	// The device values go into JSON, so each one is "" when it cannot be read.
	public static String getImsi() {
		try {
			// Static, so it reads through the singleton; before init the service is null, and the
			// failed call is turned into "" by the catch.
			return nonNull(((TelephonyManager) instance.getSystemService("phone")).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImei() {
		try {
			return nonNull(((TelephonyManager) getSystemService("phone")).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getAndroidId() {
		try {
			// Reads the context field directly; before init that is null, and the resulting
			// exception also yields "".
			return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public String getMac() {
		try {
			return nonNull(((WifiManager) getSystemService("wifi")).getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getNetType() {
		// Refreshes the shared network state first, so the returned enum name reflects the current
		// network rather than an older reading.
		NetworkStateManager.refresh();
		return NetworkStateManager.getNetworkType().name();
	}

	public String getModel() {
		return nonNull(Build.MODEL);
	}

	public String getOsVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
