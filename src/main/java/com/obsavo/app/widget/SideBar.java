/*
 * Letter index bar that adds nothing to HotSideBar and only forwards its two constructors.
 */
package com.obsavo.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 字母索引条, 与 HotSideBar 相同。 */
public class SideBar extends HotSideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
