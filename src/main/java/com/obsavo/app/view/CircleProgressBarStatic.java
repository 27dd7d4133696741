/*
 * A spinner that redraws itself every 16 ms while visible. A 270-degree arc turns once per second,
 * and its colour steps to the next entry of colors each second, cycling through the list. Both
 * angle and colour come from the time elapsed since the first onDraw.
 */
package com.obsavo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形加载圈: 一段圆弧不停旋转, 每转一圈换成 setColorSchemeResources 给的下一种颜色。
 */
public class CircleProgressBarStatic extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xff2196f3};
    /**
     * Wall-clock time of the first draw, with zero meaning not started. It is never reset, so
     * colour and angle keep their phase.
     */
    private long start;

    public CircleProgressBarStatic(Context context) {
        super(context);
    }

    public CircleProgressBarStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i], null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        if (start == 0) {
            start = now;
        }
        long elapsed = now - start;
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(colors[(int) (elapsed / 1000 % colors.length)]);
        // The radius leaves a stroke-wide margin: in a 100 px square the stroke is 10, r is 40,
        // and the stroke spans 5 to 95.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        canvas.drawArc(oval, elapsed % 1000 * 360f / 1000f, 270f, false, paint);
        // Once the view is hidden the redraw loop stops and resumes only when something
        // invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
