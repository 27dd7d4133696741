/*
 * Works through the shared Picasso instance from ImageLoaderUtil: one method fetches a bitmap off
 * the main thread and hands it back on it, the others bind a URL straight to an ImageView, and
 * clearCache empties the shared memory cache.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;

/**
 * 异步取图：loadUrlDrawable 在后台下载，回到主线程回调；其它方法直接显示到 ImageView。
 */
public class AsyncImageUtils {

	public static void loadUrlDrawable(final Context context, final String url, final FutureCallback<Bitmap> callback) {
		// A new thread per call, because get() blocks until the image is downloaded and decoded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					bitmap = ImageLoaderUtil.picasso(context).load(url).get();
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Exception e = error;
				// The callback always runs on the main thread, with e null on success or result
				// null on failure.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(e, result);
					}
				});
			}
		}).start();
	}

	public static void setImagePicasso(Context context, ImageView imageView, String url, int placeholder) {
		ImageLoaderUtil.load(context, url, placeholder).fit().centerCrop().into(imageView);
	}

	/** 圆角图，radius 为 dp */
	public static void setCirImagePicasso(Context context, ImageView imageView, String url, int placeholder, int radius) {
		ImageLoaderUtil.load(context, url, placeholder).transform(new RoundTransform(context, radius)).fit().centerCrop().into(imageView);
	}

	public static void clearCache(Context context) {
		ImageLoaderUtil.clreaCache();
	}
}
