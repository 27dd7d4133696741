/*
 * ScrollView that forwards each scroll position change to one registered Callbacks object, after
 * the base class has handled the change.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置变化通过 Callbacks 报给外部的 ScrollView。
 */
public class CustomScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    /**
     * Only one listener is kept. A later setCallbacks replaces it, and null stops the forwarding.
     */
    private Callbacks mCallbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            // The arguments are the new and old horizontal and vertical scroll offsets, in pixels.
            mCallbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
