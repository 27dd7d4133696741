/*
 * Turns the single-day picker into a two-step range picker by overriding onPick. The first tap is
 * stored and marked, and the second tap must land on a later day before the range broadcast is
 * sent.
 */
package com.obsavo.app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavo.app.R;

import java.util.Calendar;

/**
 * 入住、离店两个日期的选择：先点入住日（标"入"），再点更晚的离店日，然后广播
 * "obsavo.city.select.time3"（firstYear/firstMonth/firstDay/firstDayWeek 与 lastYear/lastMonth/lastDay/lastDayWeek，
 * 月、日不补零）并关闭。
 */
public class DoubleCalendarActivity extends CalendarActivity {

	/**
	 * The check-in day. It is null until the first tap and is never replaced after that.
	 */
	private Calendar first;

	@Override
	public void ensureUi() {
		super.ensureUi();
		setNavbarTitleText("选择入住和离店日期");
	}

	@Override
	protected void onPick(View cell, int year, int month, int day) {
		Calendar picked = Calendar.getInstance();
		// clear() zeroes the time fields, so after() compares whole days only.
		picked.clear();
		picked.set(year, month - 1, day);
		if (first == null) {
			first = picked;
			TextView tv_shape = (TextView) cell.findViewById(R.id.tv_shape);
			tv_shape.setText("入");
			tv_shape.setVisibility(View.VISIBLE);
			return;
		}
		// A tap on the same day or an earlier one only shows a message, and the stored check-in
		// stays.
		if (!picked.after(first)) {
			showMessage("请选择入住日期以后的日子");
			return;
		}
		int firstYear = first.get(Calendar.YEAR), firstMonth = first.get(Calendar.MONTH) + 1, firstDay = first.get(Calendar.DAY_OF_MONTH);
		Intent intent = new Intent("obsavo.city.select.time3");
		intent.putExtra("firstYear", firstYear + "");
		intent.putExtra("firstMonth", firstMonth + "");
		intent.putExtra("firstDay", firstDay + "");
		intent.putExtra("firstDayWeek", week(firstYear, firstMonth, firstDay));
		intent.putExtra("lastYear", year + "");
		intent.putExtra("lastMonth", month + "");
		intent.putExtra("lastDay", day + "");
		intent.putExtra("lastDayWeek", week(year, month, day));
		sendBroadcast(intent);
		finish();
	}
}
