// Stand-in for com.youth.banner.Banner (youth5201314 banner 1.4.x, not served by a registry):
// a ViewPager of images (put in by the ImageLoader) with an optional dot or "n/total" indicator,
// page taps reported to the OnBannerListener, and auto-advance every delay time.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are built only in start(), so setImages and the other setters take effect at the next
 * start() call. Each page is a centre-cropped ImageView filled by the ImageLoader, and auto-play
 * advances every delayTime ms until the view is detached.
 */
public class Banner extends FrameLayout {

	private final ViewPager viewPager;
	private final TextView indicator;
	private final List<Object> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;
	private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
	private int indicatorGravity = BannerConfig.CENTER;
	private boolean autoPlay = true;
	private int delayTime = 2000;

	private final Runnable autoTask = new Runnable() {
		@Override
		public void run() {
			int count = images.size();
			if (autoPlay && count > 1) {
				// From the last page this scrolls back to page 0, unlike the library, which keeps
				// looping forward through extra pages added at both ends.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
				postDelayed(this, delayTime);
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
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new TextView(context);
		indicator.setTextColor(Color.WHITE);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		indicator.setPadding(pad, pad / 2, pad, pad / 2);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		images.clear();
		if (imageUrls != null) {
			images.addAll(imageUrls);
		}
		return this;
	}

	public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
		try {
			viewPager.setPageTransformer(true, transformer.newInstance());
		} catch (Exception e) {
			throw new IllegalArgumentException("Banner: cannot create " + transformer, e);
		}
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setIndicatorGravity(int gravity) {
		this.indicatorGravity = gravity;
		return this;
	}

	public Banner setOffscreenPageLimit(int limit) {
		viewPager.setOffscreenPageLimit(limit);
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	/** Builds the pages from the images set so far and starts auto-play. */
	public Banner start() {
		viewPager.setAdapter(new BannerAdapter());
		LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
		int horizontal = indicatorGravity == BannerConfig.LEFT ? Gravity.LEFT
				: indicatorGravity == BannerConfig.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		lp.gravity = Gravity.BOTTOM | horizontal;
		indicator.setLayoutParams(lp);
		updateIndicator();
		removeCallbacks(autoTask);
		if (autoPlay && images.size() > 1) {
			postDelayed(autoTask, delayTime);
		}
		return this;
	}

	private void updateIndicator() {
		int count = images.size();
		if (bannerStyle == BannerConfig.NOT_INDICATOR || count == 0) {
			indicator.setVisibility(GONE);
			return;
		}
		indicator.setVisibility(VISIBLE);
		int current = viewPager.getCurrentItem();
		if (bannerStyle == BannerConfig.NUM_INDICATOR) {
			indicator.setText((current + 1) + "/" + count);
		} else {
			// The dot indicator here is a single line of text characters, unlike the library,
			// whose circle indicator is a row of image views.
			StringBuilder dots = new StringBuilder();
			for (int i = 0; i < count; i++) {
				dots.append(i == current ? '●' : '○');
			}
			indicator.setText(dots);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoTask);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imageLoader != null) {
				imageLoader.displayImage(getContext(), images.get(position), imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
