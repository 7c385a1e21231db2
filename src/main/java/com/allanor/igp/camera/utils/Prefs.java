/*
 * Wraps one private preferences file named camera behind static getters and setters. init must run
 * before any other call, or prefs is still null. Each type prefixes the key with its own letter.
 * Every write uses apply, which commits in the background.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences. Each type has its own key space, so a boolean and
 * an int may be kept under one key.
 */
public final class Prefs {
	private static SharedPreferences prefs;

	private Prefs() {
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences("camera", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean("b." + key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean("b." + key, value).apply();
	}

	public static int getInt(String key) {
		return prefs.getInt("i." + key, 0);
	}

	public static void increment(String key) {
		// Reads the current count (0 when unset) and writes it plus one, so the first call stores
		// 1.
		prefs.edit().putInt("i." + key, getInt(key) + 1).apply();
	}

	public static String getString(String key) {
		// Returns null when the key was never set.
		return prefs.getString("s." + key, null);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString("s." + key, value).apply();
	}
}
