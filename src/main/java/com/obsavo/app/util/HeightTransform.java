/*
 * Picasso transformation that rescales an image to the screen width while keeping its aspect
 * ratio.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class HeightTransform implements Transformation {

    private Context mContext;
    private ImageView imageView;

    public HeightTransform(Context context, ImageView imageView) {
        this.mContext = context;
        this.imageView = imageView;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source;

        try {
            int defaultWidth = mContext.getResources().getDisplayMetrics().widthPixels;

            // Height-to-width ratio times screen width: a 600x400 source on a 1080-pixel-wide
            // screen gives 1080 x 720.
            double div = (double) source.getHeight() / (double) source.getWidth();
            int defaultHeight =  (int) (defaultWidth * div);

            //宽度是0
            if(source.getWidth() == 0){
                return result;
            }

            if (defaultHeight == 0 || defaultWidth == 0 || source == null)
                return result;

            result = Bitmap.createScaledBitmap(source, defaultWidth, defaultHeight, false);

            // Recycle only when scaling produced a separate bitmap, so the returned bitmap is
            // never recycled.
            if (result != source) {
                source.recycle();
            }

        } catch (Exception e) {
            // Any failure falls back to the unscaled source.
            return source;
        }
        return result;
    }

    @Override
    public String key() {
        return "heigetransformation";
    }
}
