/*
 * Shows a toast at once; the overloads resolve a string resource or default to the short duration
 * before reaching the three-argument form.
 */
package com.hb.universal.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
