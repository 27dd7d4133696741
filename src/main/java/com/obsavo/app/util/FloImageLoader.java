/*
 * Banner loader: each path is cast to String, so another type throws; images load with a default
 * placeholder, fitted and centre-cropped.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.obsavo.app.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图加载：path 为图片地址，铺满裁剪。
 */
public class FloImageLoader extends ImageLoader {
	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		ImageLoaderUtil.load(context, (String) path, R.drawable.default_bg640x480).fit().centerCrop().into(imageView);
	}
}
