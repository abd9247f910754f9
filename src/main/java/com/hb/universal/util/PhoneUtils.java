/*
 * Hands phone and gallery jobs to the system: dialing through an intent, and saving pictures
 * through the media store's content resolver plus a scan broadcast.
 */
package com.hb.universal.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 电话和相册
 */
public class PhoneUtils {

	/**
	 * 打开拨号界面并填好号码，由用户确认拨打
	 */
	public static void playPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets the dialer start from a non-activity context such as the application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把图片加入系统相册，并通知媒体库扫描该文件
	 */
	public static void insertImageToSystemGallery(Context context, String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		// The bitmap is what gets stored; the file contributes only its name as the title, and the
		// description is empty.
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), "");
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
