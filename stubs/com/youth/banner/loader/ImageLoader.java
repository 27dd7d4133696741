// Stand-in for com.youth.banner.loader.ImageLoader (youth5201314 banner 1.4.x, not served by a
// registry): puts one banner image into the ImageView of its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
