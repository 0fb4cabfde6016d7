/*
 * Reads and writes string and boolean settings in one private SharedPreferences file. The context
 * comes either directly or from SessionManager, and every method checks for a missing file first.
 */
package com.fentenix.openid.channel.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.openid.channel.SessionManager;

/**
 * 本地配置存储, one SharedPreferences file. The no-arg form uses the context set by init; with no
 * context, reads give the default and writes are dropped.
 */
public class PreferenceStore {
	private static final String NAME = "openid_prefs";

	private final SharedPreferences preferences;

	public PreferenceStore() {
		// If SessionManager has no app context yet, this instance stays without a file for its
		// whole life, even after the context is set later.
		this(SessionManager.getInstance().getAppContext());
	}

	public PreferenceStore(Context context) {
		// preferences is final, so whether this instance can read and write is fixed when it is
		// built.
		preferences = context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences == null ? defValue : preferences.getString(key, defValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void putString(String key, String value) {
		if (preferences != null) {
			// commit() writes synchronously on the calling thread, and its boolean success result
			// is dropped.
			preferences.edit().putString(key, value).commit();
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences == null ? defValue : preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		if (preferences != null) {
			preferences.edit().putBoolean(key, value).commit();
		}
	}
}
