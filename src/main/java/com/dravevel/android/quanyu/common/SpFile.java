/*
 * Keeps one private SharedPreferences file in a static field; initSpFile must run before
 * putString, which saves asynchronously through apply.
 */
package com.dravevel.android.quanyu.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: the SharedPreferences file that initSpFile names.
 */
public class SpFile {
	private static SharedPreferences sp;

	public static void initSpFile(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
