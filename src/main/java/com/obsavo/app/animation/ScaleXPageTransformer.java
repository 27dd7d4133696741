/*
 * Shrinks each page's width and fades it in step with its distance from the centre, capped at one
 * page away.
 */
package com.obsavo.app.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 切页动画: 离开中间的页面横向缩小、变淡(最小 0.9 倍, 0.5 透明)。
 */
public class ScaleXPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Example: position 0.5 gives scale 0.95 and alpha 0.75.
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleX(1f - (1f - MIN_SCALE) * offset);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
