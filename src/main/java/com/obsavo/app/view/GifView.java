/*
 * Shows a raw resource as an animated Movie when it decodes as one, otherwise as a Drawable
 * stretched to the view bounds. setImageResource picks the mode and resets the clock. onDraw maps
 * uptime since the first frame onto the movie's duration and keeps requesting animation frames.
 */
package com.obsavo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的 View(循环播放, 按视图大小缩放居中); 资源不是 GIF 时按普通图片显示。
 */
public class GifView extends View {

    private Movie movie;
    private Drawable drawable;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException ignored) {
            // 关闭失败不影响已解码的结果
        }
        // After this line exactly one of movie and drawable is non-null.
        drawable = movie == null ? getResources().getDrawable(resId, null) : null;
        // Resetting the start makes a newly set image begin at its first frame.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // A duration of 0 would make the modulo divide by zero, so such movies use a 1000 ms
            // cycle.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((now - movieStart) % duration));
            // Fit-centre scaling: a 50x50 movie in a 200x100 view gets scale 2, is drawn 100x100
            // and is shifted 50 px right.
            float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
            canvas.save();
            canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            postInvalidateOnAnimation();
        } else if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
