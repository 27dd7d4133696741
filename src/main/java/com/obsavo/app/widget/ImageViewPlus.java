/*
 * Circular avatar ImageView that only forwards its two constructors to CircleImageView and adds no
 * behaviour of its own.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头像用的圆形 ImageView(与 CircleImageView 相同)。
 */
public class ImageViewPlus extends CircleImageView {

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
