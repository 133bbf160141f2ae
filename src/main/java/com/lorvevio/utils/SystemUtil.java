package com.lorvevio.utils;

import android.content.Context;
import android.content.res.Resources;

public class SystemUtil {

	/**
	 * the device's own language code; the app's resources may hold a locale chosen in the settings
	 */
	public static String getLanguage(Context context) {
		// Resources.getSystem() is not changed by a locale set on the app's own resources.
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	private SystemUtil() {
		// no instances
	}
}
