/*
 * Banner image loader that casts each path to a String URL and loads it with Picasso over a
 * placeholder, with RoundTransform radius 4, fitted and center-cropped.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.obsavo.app.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class HotelImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.with(context).load((String)path)
                .placeholder(R.drawable.default_bg640x480)
                .transform(new RoundTransform(context,4))
                .fit()
                .centerCrop()
                .into(imageView);
    }
}
