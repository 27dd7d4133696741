// Stand-in for com.to.aboomy.banner.Banner (zguop/banner, not served by a registry): a ViewPager
// of pages built by a HolderCreator, with neighbour pages peeking in (setPageMargin), an
// IndicatorView, page taps and optional auto-play.
package com.to.aboomy.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a full-size ViewPager, with an optional IndicatorView pinned to the bottom. setPages
 * rebuilds the adapter from the given list and restarts auto-play. Auto-play advances one page
 * every three seconds, wraps from the last page back to the first, and stops when the view is
 * detached. Pages come from the HolderCreator, or are blank views when none is set, and taps
 * report their 0-based position.
 */
public class Banner extends RelativeLayout {

	private static final long AUTO_TURNING_TIME = 3000;

	private final ViewPager viewPager;
	private final List<Object> pages = new ArrayList<Object>();
	private IndicatorView indicator;
	private HolderCreator holderCreator;
	private OnPageItemClickListener onPageClickListener;
	private boolean autoPlay = true;

	private final Runnable autoTask = new Runnable() {
		@Override
		public void run() {
			if (autoPlay && pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
				postDelayed(this, AUTO_TURNING_TIME);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		viewPager.setClipToPadding(false);
		setClipChildren(false);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.update(pages.size(), position);
				}
			}
		});
	}

	public Banner setIndicator(IndicatorView indicatorView) {
		if (indicator != null) {
			removeView(indicator);
		}
		indicator = indicatorView;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(indicator, lp);
		return this;
	}

	public Banner setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		if (!autoPlay) {
			removeCallbacks(autoTask);
		}
		return this;
	}

	/** Shows tlWidth px of the previous page and brWidth px of the next, pageMargin px apart. */
	public Banner setPageMargin(int tlWidth, int brWidth, int pageMargin) {
		if (pageMargin < 0) {
			pageMargin = 0;
		}
		viewPager.setPageMargin(pageMargin);
		viewPager.setPadding(tlWidth + pageMargin, 0, brWidth + pageMargin, 0);
		viewPager.setOffscreenPageLimit(2);
		return this;
	}

	public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
		viewPager.setPageTransformer(reverseDrawingOrder, transformer);
		return this;
	}

	public Banner setHolderCreator(HolderCreator holderCreator) {
		this.holderCreator = holderCreator;
		return this;
	}

	public Banner setOnPageClickListener(OnPageItemClickListener listener) {
		this.onPageClickListener = listener;
		return this;
	}

	/** Shows the pages (built by the HolderCreator) and starts auto-play when it is on. */
	public Banner setPages(List<?> items) {
		pages.clear();
		if (items != null) {
			pages.addAll(items);
		}
		viewPager.setAdapter(new PageAdapter());
		if (indicator != null) {
			indicator.update(pages.size(), viewPager.getCurrentItem());
		}
		removeCallbacks(autoTask);
		if (autoPlay && pages.size() > 1) {
			postDelayed(autoTask, AUTO_TURNING_TIME);
		}
		return this;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoTask);
		super.onDetachedFromWindow();
	}

	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = holderCreator == null ? new View(getContext())
					: holderCreator.createView(getContext(), position, pages.get(position));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPageClickListener != null) {
						onPageClickListener.onPageItemClick(v, position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
