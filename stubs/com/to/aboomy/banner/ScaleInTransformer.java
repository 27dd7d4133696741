// Stand-in for com.to.aboomy.banner.ScaleInTransformer (zguop/banner, not served by a registry):
// side pages are drawn smaller than the page in the middle.
package com.to.aboomy.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		ViewPager pager = (ViewPager) page.getParent();
		int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
		if (clientWidth > 0) {
			// with padding, position 0 is the page at the left padding edge
			position -= (float) pager.getPaddingLeft() / clientWidth;
		}
		float offset = Math.min(Math.abs(position), 1f);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setPivotY(page.getHeight() / 2f);
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
