/*
 * Builds ten month pages starting at the current month and turns a tap on an enabled day into a
 * broadcast. ensureUi records today's year, month and day, then builds every page up front through
 * monthPage, which uses yearMonth to map a page index to a year and month. Swipes and the arrow
 * buttons both reach showMonth, which updates the header and the arrows. A tap on an enabled cell
 * calls onPick, which subclasses override to change what a pick does.
 */
package com.obsavo.app.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.adapter.AdViewPagerAdapter;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.calendarDate;
import com.obsavo.app.util.Validate;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.widget.FLActivity;
import com.obsavo.app.widget.HeadGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 单日期选择：今天起十个月的月历（今天以前不可选），点一天即广播结果并关闭。
 * extra "type" 为 1 时是返程/离店日期，广播 "obsavo.city.select.time2"，否则广播
 * "obsavo.city.select.time"；extras 为不补零的 year、month、day 和星期 dayweek。
 */
public class CalendarActivity extends FLActivity {

	protected ViewPager vp_calendar;
	private TextView tv_currentdate;
	private ImageButton img_left, img_right;

	/**
	 * Captured once in ensureUi, with month 1-based. Every page and the today check compare
	 * against these values, and nothing updates them afterwards.
	 */
	private int startYear, startMonth, today;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_calendar_pick);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		vp_calendar = (ViewPager) findViewById(R.id.vp_calendar);
		tv_currentdate = (TextView) findViewById(R.id.tv_currentdate);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_right = (ImageButton) findViewById(R.id.img_right);
	}

	@Override
	public void bindListener() {
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps out-of-range indexes, and showMonth hides this arrow on the
				// first page.
				vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() - 1);
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() + 1);
			}
		});
		vp_calendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMonth(position);
			}
		});
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText(getIntent().getIntExtra("type", 0) == 1 ? "选择返回日期" : "选择日期");
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, and +1 gives the 1-based month that yearMonth and the header
		// expect.
		startMonth = now.get(Calendar.MONTH) + 1;
		today = now.get(Calendar.DAY_OF_MONTH);
		List<View> pages = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			pages.add(monthPage(i));
		}
		vp_calendar.setAdapter(new AdViewPagerAdapter(pages));
		// A limit equal to the page count keeps all ten prebuilt pages attached instead of letting
		// the pager detach distant ones.
		vp_calendar.setOffscreenPageLimit(pages.size());
		// onPageSelected does not fire for the initial page, so the header and arrows are set
		// here.
		showMonth(0);
	}

	/** 第 page 页的年、月（page 0 为本月） */
	private int[] yearMonth(int page) {
		// Counts months from January of startYear. With startMonth 11 and page 3, months is 13,
		// which gives startYear + 1 and month 13 % 12 + 1 = 2.
		int months = startMonth - 1 + page;
		return new int[]{startYear + months / 12, months % 12 + 1};
	}

	private void showMonth(int page) {
		int[] ym = yearMonth(page);
		tv_currentdate.setText(ym[0] + "年" + ym[1] + "月");
		img_left.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
		img_right.setVisibility(page == 9 ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 一个月的 42 格：前面是上月的尾巴，后面是下月的开头，都不可选。
	 */
	private View monthPage(int page) {
		final int[] ym = yearMonth(page);
		Calendar first = Calendar.getInstance();
		first.set(ym[0], ym[1] - 1, 1);
		// Sunday is DAY_OF_WEEK 1, so rows start on Sunday and lead runs from 0 to 6. A month
		// starting on Wednesday (4) gets 3 leading cells.
		int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// One day back from the 1st is the previous month's last day. If that day is 31, the three
		// leading cells read 29, 30 and 31.
		first.add(Calendar.DAY_OF_MONTH, -1);
		int lastOfPrev = first.get(Calendar.DAY_OF_MONTH);
		final ArrayList<calendarDate> cells = new ArrayList<>();
		for (int i = lead; i > 0; i--) {
			cells.add(new calendarDate(lastOfPrev - i + 1, false));
		}
		for (int d = 1; d <= days; d++) {
			// Only page 0 disables days before today, and later months are fully selectable.
			cells.add(new calendarDate(d, page > 0 || d >= today));
		}
		// At most 6 + 31 = 37 cells exist at this point, so this loop always adds at least five
		// next-month days to reach 42.
		for (int d = 1; cells.size() < 42; d++) {
			cells.add(new calendarDate(d, false));
		}
		View view = View.inflate(mContext, R.layout.grid_calendar, null);
		HeadGridView gridView = (HeadGridView) view.findViewById(R.id.gridview);
		// This is today's grid position on the first page: lead 3 and today 10 give 12. The value
		// -1 used elsewhere never matches a position.
		final int todayPosition = page == 0 ? lead + today - 1 : -1;
		gridView.setAdapter(new CommonAdapter<calendarDate>(mContext, cells, R.layout.item_grid_calendar) {
			@Override
			public void convert(ViewHolder holder, calendarDate data, int position) {
				holder.setText(R.id.tv_date, position == todayPosition ? "今" : data.date + "");
				holder.setViewEnable(R.id.tv_date, data.check);
				holder.setViewEnable(R.id.rl_main, data.check);
				holder.setViewVisable(R.id.tv_shape, false);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leading, trailing and past cells carry check false, so taps on them are ignored.
				if (cells.get(position).check) {
					onPick(view, ym[0], ym[1], cells.get(position).date);
				}
			}
		});
		return view;
	}

	/** 选中一天：带上年、月、日和星期广播出去并关闭 */
	protected void onPick(View cell, int year, int month, int day) {
		Intent intent = new Intent(getIntent().getIntExtra("type", 0) == 1 ? "obsavo.city.select.time2" : "obsavo.city.select.time");
		// Values are sent as strings without zero padding, so month 3 is sent as "3".
		intent.putExtra("year", year + "");
		intent.putExtra("month", month + "");
		intent.putExtra("day", day + "");
		intent.putExtra("dayweek", week(year, month, day));
		sendBroadcast(intent);
		finish();
	}

	protected static String week(int year, int month, int day) {
		// Passes an unpadded year-month-day string, such as one ending in -3-5, to
		// Validate.getDay. The result becomes the dayweek extra.
		return Validate.getDay(year + "-" + month + "-" + day);
	}
}
