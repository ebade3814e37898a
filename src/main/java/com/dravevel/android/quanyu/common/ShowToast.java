/*
 * Shows a short toast through IApplication.RUNNINGContext, so callers pass no Context.
 */
package com.dravevel.android.quanyu.common;

import android.widget.Toast;

import com.dravevel.android.quanyu.base.IApplication;

public class ShowToast {

	public static void showText(String text) {
		Toast.makeText(IApplication.RUNNINGContext, text, Toast.LENGTH_SHORT).show();
	}
}
