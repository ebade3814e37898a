/*
 * Builds a v7 alert dialog holding a message; the caller shows it.
 */
package com.dravevel.android.quanyu.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class ShowDialog {

	public static AlertDialog.Builder getV7Dialog(Context context, String message) {
		return new AlertDialog.Builder(context).setMessage(message);
	}
}
