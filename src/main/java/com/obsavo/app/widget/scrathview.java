/*
 * Scratch card view: an opaque bitmap drawn over the view is erased along the finger's path. The
 * bitmap is created lazily once the view has a size and is dropped again on resize or
 * re-initialisation, then refilled grey unless already revealed. On each finger lift the share of
 * cleared pixels is sampled, and above half the coating is hidden, the button shown and the
 * callback run.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 刮刮卡: 灰色涂层盖住下面的奖品。手指划过处擦掉涂层(线宽 paintStrokeWidth, 移动超过
 * touchTolerance 像素才描线); 擦掉一半以上时整层揭开, 显示按钮并回调 reportService() 一次。
 */
public class scrathview extends View {

    public interface reportCallback {
        void reportService();
    }

    private static final float REVEAL_RATIO = 0.5f;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap coating;
    private Canvas coatingCanvas;
    /**
     * Minimum finger movement in pixels before the path is extended; it stays 1 until
     * initScratchCard sets it.
     */
    private float touchTolerance = 1f;
    private float lastX, lastY;
    private boolean revealed;
    private TextView button;
    private reportCallback callback;

    public scrathview(Context context) {
        super(context);
    }

    public scrathview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initScratchCard(int paintStrokeWidth, float touchTolerance, TextView button, reportCallback callback) {
        this.touchTolerance = touchTolerance;
        this.button = button;
        this.callback = callback;
        revealed = false;
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(paintStrokeWidth);
        // CLEAR mode writes transparent pixels wherever the stroke lands, which is what
        // erasedRatio later counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        coating = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the bitmap makes the next draw or touch recreate it at the new size, so earlier
        // scratches are lost.
        coating = null;
    }

    private void ensureCoating() {
        // Skipped until the view is laid out, because a bitmap cannot have zero width or height.
        if (coating == null && getWidth() > 0 && getHeight() > 0) {
            coating = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            coatingCanvas = new Canvas(coating);
            coatingCanvas.drawColor(revealed ? Color.TRANSPARENT : Color.parseColor("#C0C0C0"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureCoating();
        if (coating != null && !revealed) {
            canvas.drawBitmap(coating, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed) {
            // Once revealed, touches are not consumed, so they pass on to other handlers.
            return false;
        }
        ensureCoating();
        if (coating == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each accepted move adds a quadratic segment ending at the midpoint of the last
                // and current points, smoothing the stroke; the whole path is redrawn onto the
                // bitmap on every move.
                if (Math.abs(x - lastX) >= touchTolerance || Math.abs(y - lastY) >= touchTolerance) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                coatingCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                coatingCanvas.drawPath(path, erasePaint);
                // Checked only on ACTION_UP, so the card reveals after the finger lifts, not
                // mid-stroke.
                if (erasedRatio() > REVEAL_RATIO) {
                    reveal();
                }
                break;
        }
        invalidate();
        return true;
    }

    /** 抽样估算已擦掉的比例 */
    private float erasedRatio() {
        // Samples every 4th pixel in each direction: a 400 by 200 bitmap gives 100 by 50 points,
        // so 5000 samples.
        int w = coating.getWidth(), h = coating.getHeight(), step = 4, clear = 0, total = 0;
        for (int i = 0; i < w; i += step) {
            for (int j = 0; j < h; j += step) {
                total++;
                if (coating.getPixel(i, j) == Color.TRANSPARENT) {
                    clear++;
                }
            }
        }
        return total == 0 ? 0 : clear / (float) total;
    }

    private void reveal() {
        // revealed is set first and touches are ignored afterwards, so the callback runs once per
        // initialisation.
        revealed = true;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.reportService();
        }
    }
}
