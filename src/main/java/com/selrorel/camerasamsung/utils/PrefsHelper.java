package com.selrorel.camerasamsung.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private SharedPreferences file named after the package.
 */
public class PrefsHelper {

	private static final String sPrefsName = "com.selrorel.camerasamsung";
	
	/**
	 * use this method to retrieve preferences
	 * @param context - application context
	 * @param prefId - a preference name
	 * @param defaultValue - a default value
	 * @return - a persisted value or a default value if there's nothing in the preferences
	 */
	public static int getIntPref(Context context, String prefId, int defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(sPrefsName ,Context.MODE_PRIVATE);
		return prefs.getInt(prefId, defaultValue);		
	}

	/**
	 * Reading a key stored with another type throws ClassCastException.
	 */
	public static boolean getBooleanPref(Context context, String prefId, boolean defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(sPrefsName ,Context.MODE_PRIVATE);
		return prefs.getBoolean(prefId, defaultValue);		
	}

	public static void putIntPref(Context context, String prefId, int value){
		SharedPreferences prefs = context.getSharedPreferences(sPrefsName ,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(prefId, value);
		// apply updates memory at once, so a following get sees the value, and writes to disk in
		// the background.
		edit.apply();
	}

	public static void putBooleanPref(Context context, String prefId, boolean value){
		SharedPreferences prefs = context.getSharedPreferences(sPrefsName ,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(prefId, value);
		edit.apply();
	}

}
