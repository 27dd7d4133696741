/*
 * Builds a ViewPager and a bottom PagerIndicator in code and fills the pager from a private copy
 * of the banner list. Autoplay runs on a main-thread Handler: the next runnable reposts itself
 * every five seconds, and start always removes it first, so only one loop is queued. Touches,
 * pause and detaching from the window remove it.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsavo.app.type.HomeBanner;
import com.mslibs.widget.PagerIndicator;

import java.util.ArrayList;

/**
 * 轮播图: 一张 HomeBanner 一页(BannerPagerItem, 点击按 type 打开对应页面), 底部圆点指示,
 * 每 5 秒自动翻到下一页(最后一页后回到第一页), 手指按住时暂停。
 * 用法: update(activity) 后 refresh(list); 离开页面时 pause()。
 */
public class BannerLayout extends RelativeLayout {

    private static final long INTERVAL = 5000L;

    private Activity mActivity;
    private final ViewPager viewPager;
    private final PagerIndicator indicator;
    private final ArrayList<HomeBanner> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 banners the page stays put, but the timer keeps reposting. For
            // wrap-around, 3 banners on page 2 gives (2 + 1) % 3 = 0.
            if (banners.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        // 20 dp converted to pixels for the indicator strip height.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, lp);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Pausing on down and move, then restarting on up or cancel, gives a full five
                    // seconds after the finger lifts. Returning false leaves the swipe itself to
                    // the pager.
                    pause();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    start();
                }
                return false;
            }
        });
    }

    /** 页面点击跳转所用的 Activity */
    public void update(Activity activity) {
        mActivity = activity;
        indicator.update(activity);
    }

    /** 换成新的轮播图列表并开始自动翻页 */
    public void refresh(ArrayList<HomeBanner> list) {
        banners.clear();
        if (list != null) {
            // Items are copied, so later changes to the caller's list do not reach the pager, and
            // a null list gives an empty pager.
            banners.addAll(list);
        }
        // A fresh adapter on each refresh makes the pager rebuild every page from banners.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Uses mActivity, so update must have been called before pages are built.
                View view = newPage(mActivity, banners.get(position));
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.update(getContext());
        start();
    }

    /** 停止自动翻页 */
    public void pause() {
        handler.removeCallbacks(next);
    }

    private void start() {
        // Removing the callback first stops repeated refresh or touch-up calls from stacking extra
        // loops.
        pause();
        handler.postDelayed(next, INTERVAL);
    }

    /** 一页的视图 */
    protected View newPage(Activity activity, HomeBanner banner) {
        BannerPagerItem item = new BannerPagerItem(activity, getContext());
        item.reload(banner);
        return item.getView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the Handler from keeping the view alive and paging it after
        // it leaves the window.
        pause();
        super.onDetachedFromWindow();
    }
}
