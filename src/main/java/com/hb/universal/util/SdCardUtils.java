/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.hb.universal.util;

import android.os.Environment;

/**
 * 存储卡
 */
public class SdCardUtils {

	/** 存储卡是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
