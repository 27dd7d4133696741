/*
 * Encodes a bitmap, shrinking it until it fits a size limit, then writes it as name plus extension
 * in the app cache directory; reusing a name overwrites the earlier file, and a write failure
 * yields null.
 */
package com.obsavo.app.util;

import android.graphics.Bitmap;

import com.obsavo.app.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 压缩图片并存到缓存目录的 name 文件，返回文件路径；失败为 null。
 */
public class ImageUtils {

	private static String save(byte[] data, String name, String ext) {
		try {
			File file = new File(MainApplication.getInstance().getCacheDir(), name + ext);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** JPEG，逐步降低质量直到不超过 maxKB（最低质量 10） */
	public static String compressImage(Bitmap bitmap, String name, int maxKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps 100, 90, … 10 and stops at 10 even if still too large; integer KB division
		// lets e.g. 100.9 KB pass a 100 KB limit.
		while (out.size() / 1024 > maxKB && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return save(out.toByteArray(), name, ".jpg");
	}

	/** PNG（保留透明），逐步缩小尺寸直到不超过 maxKB */
	public static String customCompressImage(Bitmap bitmap, String name, int maxKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		while (out.size() / 1024 > maxKB && bitmap.getWidth() > 100 && bitmap.getHeight() > 100) {
			// PNG ignores quality, so each pass scales to 4/5 instead, e.g. 1000×800 becomes
			// 800×640, until a side reaches 100 px or less.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return save(out.toByteArray(), name, ".png");
	}
}
