/*
 * Stores each new signal reading in its UiManager's signalLevel, mapped to a level from 0 to 4, or
 * -1 when the reading is null.
 */
package com.fentenix.common;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {
	final UiManager receiver;

	SignalStrengthListener(UiManager uimanager) {
		receiver = uimanager;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalstrength) {
		receiver.signalLevel = receiver.getSignalLevel(signalstrength);
		super.onSignalStrengthsChanged(signalstrength);
	}

}
