/*
 * Keeps one Editor, created in init, that every putValue call writes into. Values from any caller
 * therefore collect in one pending batch until some caller's save applies all of them. Reads go
 * straight to the SharedPreferences, so they do not see queued values until save has run.
 */
package com.oblavio.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. putValue queues a value, save() writes everything queued so far; both
 * may be called from any thread.
 */
public class SharedPreferenceUtil {

	private static final String PREFERENCES_NAME = "alarmr";

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	/**
	 * Called once by the Application, before any other call.
	 */
	public static void init(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		// First start: "0" tells the dashboard that no weather is stored yet.
		if (!preferences.contains("Weather")) {
			// A separate editor is applied immediately here, so this default is stored without
			// waiting for a save call.
			preferences.edit().putString("Weather", "0").apply();
		}
	}

	public static void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public static void putValue(String key, int value) {
		editor.putInt(key, value);
	}

	public static void save() {
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
