/*
 * Picasso transformation that clips an image to a rounded rectangle of the same size.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundTransform implements Transformation {
    private Context mContext;
    private int mRadius;      //圆角的大小

    public RoundTransform(Context context) {
        mContext = context;
    }

    public RoundTransform(Context context,int radius) {
        mContext = context;
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // mRadius goes through Utils.dip2px first; the one-argument constructor leaves it at 0.
        float radius = Utils.dip2px(mContext,mRadius);

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        final Paint bitmapPaint = new Paint();
        // SRC_ATOP keeps source pixels only where the rounded rectangle was drawn, so the corners
        // outside it stay transparent.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        // The source is always recycled because output is always a separate bitmap.
        source.recycle();

        return output;
    }
    @Override
    public String key() {
        // The radius is part of the cache key, so results for radius 4 and radius 10 are cached
        // apart.
        return "roundcorner" + mRadius;
    }
}
