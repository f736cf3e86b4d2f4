/*
 * Sums and clears the app's internal cache folder and, when the platform gives one, its external
 * cache folder. getFolderSize and deleteContents both walk a folder tree depth first.
 * getFormatSize turns the byte total into a display string.
 */
package com.norsalor.app;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理: size and clearing of the app's caches, that is its cache folder and, where there is
 * one, its external cache folder (the images BitmapUtils loads are kept there too).
 */
public class CacheCleanManager {

	/**
	 * 获取缓存大小, formatted for display, e.g. "0.00KB" or "1.25MB".
	 */
	public static String getTotalCacheSize(Context context) {
		// The internal folder is always counted. The external one is added only when
		// getExternalCacheDir returns a folder, since it gives null when external storage is not
		// available.
		long cacheSize = getFolderSize(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			cacheSize += getFolderSize(external);
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除缓存: deletes everything inside the cache folders; the folders themselves stay.
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			deleteContents(external);
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles gives null for a plain file and for a missing or unreadable folder. The
			// item's own length is counted then, which is 0 for a missing one.
			return file.length();
		}
		for (File child : children) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Children go first because File.delete does not remove a directory that still has
				// entries.
				deleteContents(child);
			}
			child.delete();
		}
	}

	private static String getFormatSize(long size) {
		// Example: 1310720 bytes is 1280 KB, which is not below 1024, so it becomes 1.25 MB and
		// the result is "1.25MB". 512 bytes gives "0.50KB". Locale.US keeps the decimal point a
		// dot on every device locale.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024);
	}
}
