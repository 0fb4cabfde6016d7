/*
 * Singleton front for support settings kept in a PrefsStore. saveConfig writes each SupportInfo
 * field under a fixed key, and the getters read those keys back with their defaults.
 */
package com.fentenix.payment.data;

import com.fentenix.model.SupportInfo;
import com.fentenix.pay.prefs.PrefsStore;

public class ConfigCache {
	private static ConfigCache instance;
	private PrefsStore prefs;

	public ConfigCache() {
		prefs = new PrefsStore();
	}

	public static synchronized ConfigCache getInstance() {
		if (instance == null)
			instance = new ConfigCache();
		return instance;
	}

	/**
	 * Returns an empty string, not defaultValue, when prefs is null.
	 */
	public String getString(String key, String defaultValue) {
		return prefs != null ? prefs.getValue(key, defaultValue) : "";
	}

	public void saveConfig(SupportInfo supportInfo) {
		prefs.putValue("helpURL", supportInfo.helpUrl);
		prefs.putValue("icon", supportInfo.icon);
		prefs.putValue("QQ", supportInfo.qq);
		prefs.putValue("tel", supportInfo.tel);
		prefs.putValue("unit", supportInfo.unit);
		prefs.putValue("cfgversion", supportInfo.cfgVersion);
	}

	public String getHelpUrl() {
		return getString("helpURL", "");
	}

	public String getIconUrl() {
		return getString("icon", "");
	}

	public String getQq() {
		return getString("QQ", "");
	}

	/**
	 * Defaults to "0" rather than an empty string when no version is stored.
	 */
	public String getConfigVersion() {
		return getString("cfgversion", "0");
	}

	/**
	 * Only forgets the singleton; stored values remain, and the next getInstance builds a new
	 * ConfigCache with a new PrefsStore.
	 */
	public void clear() {
		instance = null;
	}
}
