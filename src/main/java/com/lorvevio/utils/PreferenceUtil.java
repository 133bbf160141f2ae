/*
 * Reads and writes boolean flags in the app's default shared preferences; NotificationService
 * reads its events flag through getBoolean.
 */
package com.lorvevio.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit() writes before returning, so a read that follows sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	private PreferenceUtil() {
		// no instances
	}
}
