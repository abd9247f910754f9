/*
 * Measures and clears the app's on-disk storage. calculteCahche adds up the internal files and
 * cache directories through the recursive getDirSize, and formatFileSize turns a byte count into
 * display text. clearCacheFolder deletes a tree depth-first. The remaining helpers check the API
 * level, return the external cache directory and test file names for image extensions.
 */
package com.hb.universal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

public class CacheManager {
	private Context context;

	public CacheManager(Context context) {
		this.context = context;
	}

	/**
	 * 计算缓存总量(字节)
	 * 
	 * @return
	 */
	public long calculteCahche() {
		long size = 0;

		File filesDir = context.getFilesDir();

		File cacheDir = context.getCacheDir();

		size += getDirSize(filesDir);

		size += getDirSize(cacheDir);

		return size;
	}

	/**
	 * 递归 取得文件夹大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getDirSize(File file) {
		if (file == null)
			return 0;
		if (!file.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = file.listFiles();
		for (File temp : files) {
			if (temp.isFile()) {
				dirSize += temp.length();
			} else if (temp.isDirectory()) {
				// A subdirectory adds its own entry length as well as the sizes of everything
				// beneath it.
				dirSize += temp.length();
				dirSize += getDirSize(temp);
			}
		}
		return dirSize;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Below 1024 bytes the value is shown as whole KB, e.g. 600 bytes gives 0.586, which
		// prints as "1KB"; larger sizes are shown in megabytes with two decimals, e.g. 5,242,880
		// gives "5.00M".
		if (size < 1024) {
			return String.format("%.0fKB", (float) size / 1024);
		} else {
			return String.format("%.2fM", (float) size / 1024 / 1024);
		}
	}

	/**
	 * 判断当前sdk版本是否兼容目标版本的方法
	 * 
	 * @param apiLevel
	 * @return
	 */
	public static boolean isMethodsCompat(int apiLevel) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= apiLevel;
	}

	public void clearAppCache(Context context) {
	}

	/**
	 * 清理缓存目录
	 * 
	 * @param dir
	 *            目录
	 * @return 删除的文件数
	 */
	public static int clearCacheFolder(File dir) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Children are emptied first so the directory delete below can succeed;
						// deleted files and removed directories both add to the count.
						deletedFiles += clearCacheFolder(child);
					}
					if (child.delete()) {
						deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 获取SDCARD最外层外部缓存目录
	 * 
	 * @param context
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * 根据扩展名判断是否是图片文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isImageFileType(String filePath) {
		if (filePath == null)
			return false;
		// The extension test ignores case, so "A.JPG" counts as an image.
		String name = filePath.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
	}
}
