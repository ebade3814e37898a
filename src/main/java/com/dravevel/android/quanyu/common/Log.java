package com.dravevel.android.quanyu.common;

/**
 * The app's log, under one tag.
 */
public class Log {
	public static final String TAG = "quanyu";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
