package com.fentenix.common;

import android.net.NetworkInfo;

public class NetworkState {
	/**
	 * A single shared instance is returned whenever no NetworkInfo is available.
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
			return EMPTY;
		}

		NetworkState networkState = new NetworkState();

		networkState.setConnected(networkinfo.isConnected());
		networkState.setApnName(networkinfo.getExtraInfo());
		// Reads through getApnName, so a null extra-info string reaches fromApnName as "".
		networkState
				.setAccessPoint(AccessPoint.fromApnName(networkState.getApnName()));

		NetworkType type = null;

		// Type 1 is Wi-Fi, types 0 and 2-5 are treated as mobile and split by subtype, and any
		// other type is OTHERS.
		switch (networkinfo.getType()) {
		default:
			type = NetworkType.OTHERS;
			break;
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:

			if (is3GSubtype(networkinfo.getSubtype())) {
				type = NetworkType.MOBILE_3G;
			} else {
				type = NetworkType.MOBILE_2G;
			}

			break;

		case 1:
			type = NetworkType.WIFI;
			break;
		}

		networkState.setType(type);
		networkState.setNetworkInfo(networkinfo);
		return networkState;
	}

	private static boolean is3GSubtype(int subtype) {
		switch (subtype) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 7:
		case 11:
			return false;

		case 3:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
			return true;
		}
		// Unlisted subtypes count as not 3G, so they map to MOBILE_2G.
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

	public String getApnName() {
		// Never returns null, which lets equals compare APN names directly.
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
			// Connected flag, type and APN name decide equality; the access point and NetworkInfo
			// do not.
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
