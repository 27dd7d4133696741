/*
 * Horizontal RecyclerView that settles touch conflicts with its scrolling parent. On each move it
 * checks which direction the finger has travelled further since it went down.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在竖向 ScrollView 里的横向 RecyclerView: 横向拖动时不让父布局拦截, 竖向拖动交还父布局。
 */
public class FixClashRecyclerView extends RecyclerView {

    private float downX, downY;

    public FixClashRecyclerView(Context context) {
        super(context);
    }

    public FixClashRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Blocks the parent at first, so the parent cannot take the gesture before any
                // movement is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, a move of 30 px sideways and 10 px down keeps the parent out. A
                // move of 10 px sideways and 30 px down lets the parent intercept and scroll. A
                // tie stays with this view.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the parent, so the next gesture starts fresh.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
