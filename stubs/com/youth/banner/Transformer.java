// Stand-in for com.youth.banner.Transformer (youth5201314 banner 1.4.x, not served by a registry):
// the page animations handed to Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

	public static Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;
	public static Class<? extends ViewPager.PageTransformer> BackgroundToForeground = BackgroundToForegroundTransformer.class;

	/** Pages fold in and out horizontally from their edges. */
	public static class AccordionTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			page.setPivotX(position < 0 ? 0 : page.getWidth());
			page.setScaleX(position < 0 ? 1f + position : 1f - position);
		}
	}

	/** The incoming page grows from the background while the current one slides away. */
	public static class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			float scale = Math.max(position < 0 ? 1f : Math.abs(1f - position), 0.5f);
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setPivotX(page.getWidth() * 0.5f);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setTranslationX(position < 0 ? page.getWidth() * position : -page.getWidth() * position * 0.25f);
		}
	}
}
