/*
 * Starts a system picker for any image under request code 2, which onActivityResult must match,
 * and builds rotated or mirrored bitmaps with filtering.
 */
package com.obsavo.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 相册选图（结果的 requestCode 为 2）与图片旋转、镜像。
 */
public class PhotoUtil {

	public static void selectPictureFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
	}

	/** 顺时针旋转 degrees 度 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Angles that aren't multiples of 90 enlarge the result to hold the turned corners.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** type 1 左右翻转，2 上下翻转 */
	public static Bitmap mirrorBitmap(Bitmap bitmap, int type) {
		Matrix m = new Matrix();
		// Any type other than 1 flips vertically.
		if (type == 1) {
			m.postScale(-1, 1);
		} else {
			m.postScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
