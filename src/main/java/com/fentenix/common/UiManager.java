/*
 * Receives connectivity broadcasts and passes each one to subclasses through onNetworkChanged. It
 * also keeps a signal level of 0 to 4, or -1 when unknown, which a phone-state listener updates.
 * That listener is registered on the first broadcast rather than in the constructor, and only on
 * API 7 and later.
 */
package com.fentenix.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.fentenix.DeviceInfo;

abstract class UiManager extends BroadcastReceiver {
	private final boolean signalSupported;
	private PhoneStateListener phoneStateListener;
	/**
	 * Written by SignalStrengthListener callbacks and read by other code, hence volatile.
	 */
	volatile int signalLevel;

	UiManager() {
		signalLevel = -1;
		signalSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * Takes the weaker of the dBm and Ec/Io levels: -80 dBm gives 3 and an Ec/Io of -120 gives 2,
	 * so the level is 2.
	 */
	private int getCdmaLevel(SignalStrength signalstrength) {
		int cdmaDbm = 0;
		int dbmLevel = 0;
		int cdmaEcio = 0;
		int ecioLevel = 0;

		cdmaDbm = signalstrength.getCdmaDbm();
		cdmaEcio = signalstrength.getCdmaEcio();

		if (cdmaDbm >= -75)
			dbmLevel = 4;
		else if (cdmaDbm >= -85)
			dbmLevel = 3;
		else if (cdmaDbm >= -95)
			dbmLevel = 2;
		else if (cdmaDbm >= -100) {
			dbmLevel = 1;
		} else {
			dbmLevel = 0;
		}

		if (cdmaEcio >= -90)
			ecioLevel = 4;
		else if (cdmaEcio >= -110)
			ecioLevel = 3;
		else if (cdmaEcio >= -130)
			ecioLevel = 2;
		else if (cdmaEcio >= -150) {
			ecioLevel = 1;
		} else {
			ecioLevel = 0;
		}

		return dbmLevel < ecioLevel ? dbmLevel : ecioLevel;
	}

	/**
	 * Uses the same scheme with EVDO dBm and SNR: -70 dBm gives 3 and an SNR of 4 gives 2, so the
	 * result is 2.
	 */
	private int getEvdoLevel(SignalStrength signalstrength) {
		int evdoDbm = 0;
		int evdoSnr = 0;
		int dbmLevel = -1;
		int snrLevel = 0;

		evdoDbm = signalstrength.getEvdoDbm();
		evdoSnr = signalstrength.getEvdoSnr();

		if (evdoDbm >= -65)
			dbmLevel = 4;
		else if (evdoDbm >= -75)
			dbmLevel = 3;
		else if (evdoDbm >= -90)
			dbmLevel = 2;
		else if (evdoDbm >= -105) {
			dbmLevel = 1;
		} else {
			dbmLevel = 0;
		}

		if (evdoSnr >= 7)
			snrLevel = 4;
		else if (evdoSnr >= 5)
			snrLevel = 3;
		else if (evdoSnr >= 3)
			snrLevel = 2;
		else if (evdoSnr >= 1)
			snrLevel = 1;
		else
			snrLevel = 0;

		return dbmLevel < snrLevel ? dbmLevel : snrLevel;
	}

	private int getGsmLevel(SignalStrength signalstrength) {
		// An ASU of 99 means unknown and maps to 0, as do values up to 2. Values 3 to 4 give 1, 5
		// to 7 give 2, 8 to 11 give 3, and 12 and above give 4.
		int asu = signalstrength.getGsmSignalStrength();
		return asu <= 2 || asu == 99 ? 0 : asu < 5 ? 1
				: asu >= 12 ? 4 : asu < 8 ? 2 : 3;
	}

	final int getSignalLevel(SignalStrength signalstrength) {
		if (signalstrength == null) {
			return -1;
		}
		if (signalstrength.isGsm()) {
			return getGsmLevel(signalstrength);
		}
		int cdmaLevel = getCdmaLevel(signalstrength);
		int evdoLevel = getEvdoLevel(signalstrength);
		int level = 0;

		// On non-GSM phones the lower level wins when both are non-zero; otherwise the non-zero
		// one is used, so CDMA 2 and EVDO 0 give 2.
		if (evdoLevel == 0 || cdmaLevel != 0 && evdoLevel > cdmaLevel)
			level = cdmaLevel;
		else
			level = evdoLevel;
		return level;
	}

	@SuppressLint("InlinedApi")
	private void registerPhoneStateListener() {
		if (!signalSupported)
			return;
		phoneStateListener = new SignalStrengthListener(this);
		TelephonyManager telephonymanager = (TelephonyManager) DeviceInfo.getInstance()
				.getContext()
				.getSystemService("phone");

		// Without a TelephonyManager the listener is set back to null, so the next broadcast tries
		// to register again.
		if (telephonymanager != null)
			telephonymanager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		else {
			phoneStateListener = null;
		}
	}

	public abstract void onNetworkChanged();

	public void registerReceiver() {
		IntentFilter _if = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		try {
			// A failed registration is swallowed, and no network broadcasts will then arrive.
			DeviceInfo.getInstance().registerReceiver(this, _if);
		} catch (Exception _ex) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The check is repeated under this object's lock before registering.
		if (signalSupported && phoneStateListener == null) {
			synchronized (this) {
				if (phoneStateListener == null) {
					registerPhoneStateListener();
				}
			}
		}
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			onNetworkChanged();
		}
	}

}
