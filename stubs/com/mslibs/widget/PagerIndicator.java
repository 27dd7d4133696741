// Stand-in for com.mslibs.widget.PagerIndicator (the author's own helper library, not published):
// a row of dots showing the pages of the nearest ViewPager (a child of this view's parent or of
// an ancestor) and the current one.
package com.mslibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PagerIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private float density = 1;

	public PagerIndicator(Context context) {
		super(context);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Finds the ViewPager beside this view and follows its pages. */
	public void update(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		for (ViewParent p = getParent(); pager == null && p instanceof ViewGroup; p = p.getParent()) {
			ViewGroup group = (ViewGroup) p;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof ViewPager) {
					pager = (ViewPager) group.getChildAt(i);
					pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							invalidate();
						}
					});
					break;
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		float radius = 3 * density, gap = 10 * density;
		float x = (getWidth() - (count - 1) * gap) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, radius, paint);
		}
	}
}
