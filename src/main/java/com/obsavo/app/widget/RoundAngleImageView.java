/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view, using corner radii
 * in pixels set through the two setters.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView: 按 xRadius/yRadius(像素)裁出圆角矩形后再绘制图片。半径为 0 时是普通方图。
 */
public class RoundAngleImageView extends ImageView {

    private float xRadius;
    private float yRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setxRadius(float xRadius) {
        this.xRadius = xRadius;
        invalidate();
    }

    public void setyRadius(float yRadius) {
        this.yRadius = yRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (xRadius > 0 || yRadius > 0) {
            // The path and rect fields are reused on every frame instead of being allocated inside
            // onDraw.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, xRadius, yRadius, Path.Direction.CW);
            // save and restore bracket the clip so it does not carry over to anything drawn on
            // this canvas afterwards.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
