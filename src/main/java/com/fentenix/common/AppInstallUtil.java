/*
 * Checks whether a package is installed: getPackageInfo throws NameNotFoundException for an absent
 * package, which becomes false, and a null context also gives false.
 */
package com.fentenix.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallUtil {

	public static boolean isInstalled(Context context, String packageName) {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
