/*
 * Measures and empties the app's internal and external cache directories; both helpers walk the
 * tree recursively and treat a null or missing directory as empty, which covers absent external
 * storage.
 */
package com.obsavo.app.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清除。
 */
public class DataCleanManager {

	private static long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				total += size(c);
			}
		}
		return total;
	}

	private static void delete(File f) {
		if (f == null || !f.exists()) {
			return;
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
				// Children are emptied first because File.delete fails on a non-empty directory;
				// the top cache directories themselves are kept.
				c.delete();
			}
		}
	}

	/** 如 "0K"、"1.25MB" */
	public static String getTotalCacheSize(Context context) {
		// E.g. 1,572,864 bytes is 1536 KB, shown as 1.50MB; 300 bytes shows as 0K.
		double kb = (size(context.getCacheDir()) + size(context.getExternalCacheDir())) / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.CHINA, "%.0fK", kb);
		}
		if (kb < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fMB", kb / 1024);
		}
		return String.format(Locale.CHINA, "%.2fGB", kb / 1024 / 1024);
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}
}
