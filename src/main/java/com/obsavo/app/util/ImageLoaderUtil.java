/*
 * Keeps one lazily built Picasso with its own memory LruCache so the cache can be cleared later;
 * load builds requests on it with an optional placeholder.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 网络图片加载（Picasso），内存缓存可清空。
 */
public class ImageLoaderUtil {

	private static Picasso picasso;
	private static LruCache cache;

	static synchronized Picasso picasso(Context context) {
		if (picasso == null) {
			// The application context keeps the singleton from holding the first caller's
			// activity.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			cache = new LruCache(app);
			picasso = new Picasso.Builder(app).memoryCache(cache).build();
		}
		return picasso;
	}

	/** url 为空时只显示占位图；placeholder 为 0 表示没有占位图 */
	static RequestCreator load(Context context, String url, int placeholder) {
		// Blank URLs become null, which Picasso treats as placeholder-only instead of rejecting an
		// empty path.
		RequestCreator request = picasso(context).load(url == null || url.trim().length() == 0 ? null : url);
		if (placeholder != 0) {
			request.placeholder(placeholder).error(placeholder);
		}
		return request;
	}

	public static void setImage(ImageView imageView, String url, int placeholder) {
		load(imageView.getContext(), url, placeholder).into(imageView);
	}

	public static synchronized void clreaCache() {
		if (cache != null) {
			cache.clear();
		}
	}
}
