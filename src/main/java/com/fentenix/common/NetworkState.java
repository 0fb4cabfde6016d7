/*
 * Holds a snapshot of one network connection built from an Android NetworkInfo. It records whether
 * the network is connected, its APN name, an access point derived from that name, and a coarse
 * type: Wi-Fi, 2G, 3G, other or none. NetworkStateManager compares successive snapshots with
 * equals to detect a change, so only connected, type and APN name count.
 */
package com.fentenix.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
	/**
	 * Shared result for a null NetworkInfo: disconnected, no APN, and NONE for both access point
	 * and type.
	 */
	private static final NetworkState EMPTY = new NetworkState(false, null,
			AccessPoint.NONE, NetworkType.NONE);
	private NetworkInfo networkInfo;
	private boolean connected;
	private String apnName;
	private NetworkType type;
	private AccessPoint accessPoint;

	private NetworkState() {
		connected = false;
		apnName = null;
		type = NetworkType.NONE;
		accessPoint = AccessPoint.NONE;
	}

	private NetworkState(boolean flag, String s, AccessPoint accesspoint,
			NetworkType networktype) {
		connected = false;
		apnName = null;
		type = NetworkType.NONE;
		accessPoint = AccessPoint.NONE;

		setConnected(flag);
		setApnName(s);
		setAccessPoint(accesspoint);
		setType(networktype);
	}

	public static NetworkState fromNetworkInfo(NetworkInfo networkinfo) {
		if (networkinfo == null) {
			// Every null input returns this same instance, so callers must not alter it through
			// the public setters.
			return EMPTY;
		}

		NetworkState networkState = new NetworkState();

		networkState.setConnected(networkinfo.isConnected());
		// getExtraInfo may return null, and reading it back through getApnName hands fromApnName
		// an empty string instead.
		networkState.setApnName(networkinfo.getExtraInfo());
		networkState
				.setAccessPoint(AccessPoint.fromApnName(networkState.getApnName()));

		NetworkType type = null;

		// Wi-Fi is WIFI, the mobile types are split by subtype, and any other type is OTHERS.
		switch (networkinfo.getType()) {
		default:
			type = NetworkType.OTHERS;
			break;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:

			// The subtype decides between MOBILE_3G and MOBILE_2G, so HSPA gives MOBILE_3G and
			// EDGE gives MOBILE_2G.
			if (is3GSubtype(networkinfo.getSubtype())) {
				type = NetworkType.MOBILE_3G;
			} else {
				type = NetworkType.MOBILE_2G;
			}

			break;

		case ConnectivityManager.TYPE_WIFI:
			type = NetworkType.WIFI;
			break;
		}

		networkState.setType(type);
		networkState.setNetworkInfo(networkinfo);
		return networkState;
	}

	/**
	 * Returns true for the UMTS, EVDO, HSPA-family, LTE and eHRPD subtypes. GPRS, EDGE, CDMA,
	 * 1xRTT, iDEN, unknown and any unlisted value return false.
	 */
	private static boolean is3GSubtype(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;

		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		}
		return false;
	}

	public void setAccessPoint(AccessPoint accesspoint) {
		accessPoint = accesspoint;
	}

	public void setType(NetworkType networktype) {
		type = networktype;
	}

	public void setApnName(String s) {
		apnName = s;
	}

	public void setConnected(boolean flag) {
		connected = flag;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Never returns null, which lets equals compare APN names directly.
	 */
	public String getApnName() {
		return apnName != null ? apnName : "";
	}

	public void setNetworkInfo(NetworkInfo networkinfo) {
		networkInfo = networkinfo;
	}

	public NetworkType getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof NetworkState)) {
			return false;
		} else {
			NetworkState networkstate = (NetworkState) obj;
			// accessPoint and networkInfo are ignored, so snapshots that differ only in those are
			// equal.
			return networkstate.isConnected() == isConnected()
					&& networkstate.getType().equals(getType())
					&& networkstate.getApnName().equals(getApnName());
		}
	}

	@Override
	public String toString() {
		StringBuilder _sb = new StringBuilder();
		_sb.append("NetworkState [connected=");
		_sb.append(connected);

		_sb.append(", apnName=");
		_sb.append(apnName);
		_sb.append(", type=");
		_sb.append(type);
		_sb.append(", accessPoint=");
		_sb.append(accessPoint);
		_sb.append("]");

		return _sb.toString();
	}
}
