/*
 * ListView that measures itself to show every row, for use inside a scrolling parent.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的 ListView, 用于 ScrollView 之中。
 */
public class ScrollListview extends ListView {

    public ScrollListview(Context context) {
        super(context);
    }

    public ScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 高度按全部内容测量(放在 ScrollView 里时不再只显示一行) */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets ListView measure all its rows; >> 2 keeps the value
        // within the size bits of a MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
