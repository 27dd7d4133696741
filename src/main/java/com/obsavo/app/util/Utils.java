/*
 * Standalone helpers: dp/px conversion rounded to the nearest unit, rendering a laid-out view to a
 * PNG in the cache directory, and a blocking image download; the file and network helpers return
 * null on any error.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 尺寸换算、把界面存成图片、下载网络图片。
 */
public class Utils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds, e.g. 10.3 dp at density 3 is 30.9, giving 31.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把 view 画成 PNG 存到缓存目录，返回文件路径；失败为 null */
	public static String saveImage(Context context, View view) {
		try {
			// A zero width or height makes createBitmap throw, which returns null; each call
			// writes a new time-stamped file.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File file = new File(context.getCacheDir(), "view_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 同步下载图片（在子线程调用）；失败为 null */
	public static Bitmap GetNetBitmap(String url) {
		try {
			// Called on the main thread this throws, which is also caught as null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
