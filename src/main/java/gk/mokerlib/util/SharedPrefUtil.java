/*
 * Static helpers that read and write typed values in the app-wide SharedPreferences held by
 * MainApplication, plus two overloads that use the Context's default preferences instead. Keys and
 * string values pass through encrypt, and strings come back through decrypt. Both return their
 * input unchanged, so entries are stored under the caller's own key names. Missing entries read as
 * false, 0 or an empty string, except the speaker flag, which defaults to true.
 */
package gk.mokerlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gk.mokerlib.MainApplication;

public class SharedPrefUtil {
	private final static String TAG = "SharedPrefUtil";
	private static final String SPEAKER_MODE = "speaker_mode";

	/**
	 * Removes every entry, including the speaker flag, which then reads as true again.
	 */
	public static void clearPreferences() {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.clear();
		edt.apply();
	}

	/**
	 * Reads the raw key without encrypt; because encrypt returns its input, this still finds
	 * values written by setBoolean.
	 */
	public static boolean getBoolean(String key) {
		return getDefaultSharedPref().getBoolean(key, false);
	}

	private static SharedPreferences getDefaultSharedPref() {
		return MainApplication.getInstance().getSharedPrefs();
	}

	public static float getFloat(String key) {
		return getDefaultSharedPref().getFloat(encrypt(key), 0f);
	}

	public static int getInt(String key) {
		return getDefaultSharedPref().getInt(encrypt(key), 0);
	}

	public static long getLong(String key) {
		return getDefaultSharedPref().getLong(encrypt(key), 0);
	}

	public static String getString(String key) {
		return decrypt(getDefaultSharedPref().getString(encrypt(key), ""));
	}

	public static boolean isSpeakerEnabled(Context context) {
		return getDefaultSharedPref().getBoolean(SPEAKER_MODE, true);
	}

	/**
	 * apply() updates the in-memory map at once and writes to disk in the background, so a
	 * following get sees the new value.
	 */
	public static void setBoolean(String key, boolean value) {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.putBoolean(encrypt(key), value);
		edt.apply();
	}

	public static void setFloat(String key, float value) {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.putFloat(encrypt(key), value);
		edt.apply();
	}

	public static void setInt(String key, int value) {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.putInt(encrypt(key), value);
		edt.apply();
	}

	public static void setLong(String key, long value) {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.putLong(encrypt(key), value);
		edt.apply();
	}

	public static void setSpeakerEnabled(Context context, boolean isEnabled) {
		SharedPreferences sp = getDefaultSharedPref();
		sp.edit().putBoolean(SPEAKER_MODE, isEnabled).apply();
	}


	public static void setString(String key, String value) {
		SharedPreferences sp = getDefaultSharedPref();
		SharedPreferences.Editor edt = sp.edit();
		edt.putString(encrypt(key), encrypt(value));
		edt.apply();
	}

	private static String encrypt(String input) {
		return input;
	}

	private static String decrypt(String input) {
		return input;
	}

	/**
	 * Reads PreferenceManager's default preferences for the context rather than MainApplication's,
	 * so key-only setter values are seen here only if both are the same file.
	 */
	public static boolean getBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, false);
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edt = sp.edit();
		edt.putString(encrypt(key), encrypt(value));
		edt.apply();
	}
}
