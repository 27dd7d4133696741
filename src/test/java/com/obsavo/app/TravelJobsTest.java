/*
 * Drives the flight, train and bus, car rental and tour screens and the hotel and favourite
 * calendars as a user would, and checks the intents, web URLs, toasts, preferences and backend
 * records that result. Helpers search the live view tree: find gets a visible TextView by its
 * exact text, and tap walks up from it to whatever takes the click. pickDay turns a day offset
 * into a calendar grid position, and refreshes and collected read broadcasts and the backend's
 * favourites list. Tests share the app field, start screens through Host and poll asynchronous
 * answers with Host.until; tearDown resets Host after each one.
 */
package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsavo.app.api.NewApi;
import com.obsavo.app.calendar.CollectCalendarActivity;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.fragment.PicketCityFragment;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.play.NewPlaySearchActivity;
import com.obsavo.app.play.PlayCalendarActivity;
import com.obsavo.app.play.PlayListActivity;
import com.obsavo.app.rentalcar.RentalCarActivity;
import com.obsavo.app.traffic.NewTrafficSearchActivity;
import com.obsavo.app.traffic.TicketCitySelectActivity;
import com.obsavo.app.traffic.TicketSearchActivity;
import com.obsavo.app.traffic.TrafficCitySelectActivity;
import com.obsavo.app.traffic.TrafficWebViewActivity;
import com.obsavo.app.user.CollectionActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.webview.PlayWebViewActivity;
import com.obsavo.app.webview.TicketWebviewActivity;
import com.tamic.novate.callback.RxStringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Flights, train and bus, car rental, tours and the calendars. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {
	/**
	 * The Robolectric application as MainApplication, used for preferences, the token, broadcasts
	 * and popup windows.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		// Host.backend() is called before the application is read, so the backend is up before any
		// screen sends a request.
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	/** Closes the screens, so that nothing of this test reaches the next. */
	@After
	public void tearDown() {
		Host.reset();
	}

	/** The shown TextView under root whose text is exactly this, or null. */
	static TextView find(View root, String text) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
		// copies of a label never match.
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text is trimmed before an exact comparison, so padding spaces in a layout still
		// match, but a longer text containing the word does not.
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		// Depth first in child order: the first match wins, so with duplicate labels the earliest
		// one in the tree is returned.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The window's decor view, so that find and tap search the whole screen, including views
	 * outside the content layout.
	 */
	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Waits for the text under root, then taps it as a user does: the item of its list, or its nearest clickable view. */
	static void tap(View root, String text) {
		// The wait makes sure the label is present, so the find below cannot return null.
		Host.until(() -> find(root, text) != null, 10);
		View v = find(root, text);
		// The walk stops at the root, whose parent is not a View; reaching it without a click
		// target fails the test.
		while (v.getParent() instanceof View) {
			// A click listener on the view or an ancestor wins, so a label inside a clickable row
			// clicks the row.
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int i = list.indexOfChild(v);
				// performItemClick needs the adapter position; a child index counts only the
				// visible rows, so the first visible position is added (e.g. the third visible row
				// while the list shows from item 10 gives position 12).
				list.performItemClick(v, list.getFirstVisiblePosition() + i, i);
				return;
			}
			v = (View) v.getParent();
		}
		throw new AssertionError("nothing to tap for " + text);
	}

	/** Runs the main looper for a while, so that answers nobody shows have arrived. */
	static void settle(long millis) {
		// Wall-clock deadline: the predicate turns true only once the given milliseconds have
		// passed, letting the looper run answers that no view shows.
		long end = System.currentTimeMillis() + millis;
		Host.until(() -> System.currentTimeMillis() > end, 10);
	}

	static String iso(int days) {
		// LocalDate.toString gives the ISO yyyy-MM-dd form, which the app's intent extras and URLs
		// are compared against.
		return LocalDate.now().plusDays(days).toString();
	}

	/** Taps the day that lies the given days after today on the first month page of a calendar (its later days, or the next month's days that trail it). */
	static void pickDay(Activity calendar, int days) {
		ViewPager pages = calendar.findViewById(R.id.vp_calendar);
		AdapterView<?> grid = null;
		// The pager may hold several month pages; the grid is the one whose cells include the
		// today marker, and the loop stops at the first such page.
		for (int i = 0; i < pages.getChildCount() && grid == null; i++) {
			AdapterView<?> g = pages.getChildAt(i).findViewById(R.id.gridview);
			if (find(g, "今") != null) {
				grid = g;
			}
		}
		LocalDate today = LocalDate.now(), day = today.plusDays(days);
		// getValue counts Monday as 1 to Sunday as 7, so % 7 gives the number of empty cells
		// before the 1st in a grid that starts on Sunday: a month starting on Wednesday gives 3,
		// one starting on Sunday gives 0.
		int lead = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		// For a month starting on Wednesday (lead 3), day 5 sits at 3 + 5 - 1 = 7; if today is in
		// a 30-day month, the 2nd of the next month sits at 3 + 30 + 2 - 1 = 34, among the
		// trailing cells of the same grid.
		int pos = lead + (day.getMonth() == today.getMonth() ? day.getDayOfMonth() : today.lengthOfMonth() + day.getDayOfMonth()) - 1;
		// The view passed is the grid child at that position, so the index assumes the grid has
		// not scrolled.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	static String webUrl(View web) {
		return shadowOf((WebView) web).getLastLoadedUrl();
	}

	/**
	 * Collects the fragments of the given type that the support fragment manager holds, in its
	 * order; other fragment types are skipped.
	 */
	static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				l.add(type.cast(f));
			}
		}
		return l;
	}

	// ---- flights

	@Test
	public void flightSearchTakesCitiesDatesAndCabinIntoThePartnerPage() {
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		tap(root(home), "机票");
		TicketSearchActivity search = Host.next(home);
		AdapterView<?> cabins = search.findViewById(R.id.hg_plane_type);
		Host.until(() -> cabins.getAdapter() != null, 10);
		// The cabin grid fills asynchronously; after the wait it has three entries, one of which
		// is picked before the search.
		assertEquals(3, cabins.getAdapter().getCount());

		// departure: a hot city of the domestic page
		search.findViewById(R.id.tv_go_city).performClick();
		TicketCitySelectActivity picker = Host.next(search);
		List<PicketCityFragment> pages = fragments(picker, PicketCityFragment.class);
		// Two city pages are expected: the first holds the domestic hot cities and the second the
		// abroad ones.
		assertEquals(2, pages.size());
		tap(pages.get(0).getView(), "上海");
		assertTrue(picker.isFinishing());
		assertEquals("上海", ((TextView) search.findViewById(R.id.tv_go_city)).getText().toString());

		// arrival: searched by name
		search.findViewById(R.id.tv_arrive_city).performClick();
		TicketCitySelectActivity arrivalPicker = Host.next(search);
		EditText box = arrivalPicker.findViewById(R.id.ed_search);
		box.performClick();
		box.setText("东京");
		// Typing fills the suggestion list lv_tisp, whose row text carries the country, while the
		// chosen city comes back without it.
		tap(arrivalPicker.findViewById(R.id.lv_tisp), "日本东京");
		assertTrue(arrivalPicker.isFinishing());
		assertEquals("东京", ((TextView) search.findViewById(R.id.tv_arrive_city)).getText().toString());
		// Picking a searched city also stores a link record, written asynchronously.
		Host.until(() -> app.getLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD") != null, 10);

		// arrival again: a city of the abroad page, then back to Tokyo from the picker's history
		Host.until(() -> app.getListPrefernce("local.obsavo.NEW_PICKET_CITY").size() == 2, 10);
		search.findViewById(R.id.tv_arrive_city).performClick();
		TicketCitySelectActivity abroadPicker = Host.next(search);
		((ViewPager) abroadPicker.findViewById(R.id.vp_content)).setCurrentItem(1);
		tap(fragments(abroadPicker, PicketCityFragment.class).get(1).getView(), "巴黎");
		assertEquals("巴黎", ((TextView) search.findViewById(R.id.tv_arrive_city)).getText().toString());
		// Paris makes three cities in the history, so the history row later lists Shanghai, Paris
		// and Tokyo.
		Host.until(() -> app.getListPrefernce("local.obsavo.NEW_PICKET_CITY").size() == 3, 10);
		search.findViewById(R.id.tv_arrive_city).performClick();
		TicketCitySelectActivity historyPicker = Host.next(search);
		View history = historyPicker.findViewById(R.id.fvg_his);
		assertNotNull(find(history, "上海"));
		assertNotNull(find(history, "巴黎"));
		tap(history, "东京");
		assertTrue(historyPicker.isFinishing());
		assertEquals("东京", ((TextView) search.findViewById(R.id.tv_arrive_city)).getText().toString());
		assertEquals("上海", ((TextView) search.findViewById(R.id.tv_go_city)).getText().toString());

		// round trip, dates from the calendar
		search.findViewById(R.id.rb_tab_go_back).performClick();
		assertTrue(search.findViewById(R.id.ll_arrive_date).isShown());
		search.findViewById(R.id.ll_go_date).performClick();
		PlayCalendarActivity calendar = Host.next(search);
		// Round trip opens the calendar in multi-select mode, so the two picks below become
		// departure and return.
		assertTrue(calendar.getIntent().getBooleanExtra("mutil", false));
		pickDay(calendar, 0);
		pickDay(calendar, 2);
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertTrue(calendar.isFinishing());

		// cabin, then search
		tap(cabins, "飞猪机票");
		search.findViewById(R.id.btn_search).performClick();
		Intent asked = shadowOf(search).peekNextStartedActivity();
		assertEquals(TicketWebviewActivity.class.getName(), asked.getComponent().getClassName());
		// The picked cabin is passed on as thirdType "2", and the calendar range as checkin and
		// checkout.
		assertEquals("2", asked.getStringExtra("thirdType"));
		assertEquals(iso(0), asked.getStringExtra("checkin"));
		assertEquals(iso(2), asked.getStringExtra("checkout"));
		TicketWebviewActivity web = Host.next(search);
		WebView page = web.findViewById(R.id.webview_content);
		Host.until(() -> webUrl(page) != null, 10);
		// The message argument is the actual URL, so a failure shows what was loaded.
		assertTrue(webUrl(page), webUrl(page).contains("third5.html?from=上海&to=东京&date=" + iso(0) + "&back=" + iso(2)));
		assertTrue(Host.shows(web, "飞猪机票"));
		assertEquals("上海", app.getPreference("local.obsavo.CITY_FROM"));
		// The destination is stored with its code TYO, while the origin is stored by name.
		assertEquals("TYO", app.getPreference("local.obsavo.CITY_TO_CODE"));
	}

	@Test
	public void flightSearchDepartsFromTheLocatedCityWithItsCode() {
		Host.fix(31.23, 121.47);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		TicketSearchActivity search = Host.start(new Intent(app, TicketSearchActivity.class));
		// Located at the fix, the departure city is filled in by itself; its code SHA then reaches
		// the next screen as departCode.
		Host.until(() -> "上海".equals(Host.text(search, R.id.tv_go_city)), 10);
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("SHA", shadowOf(search).getNextStartedActivity().getStringExtra("departCode"));
	}

	@Test
	public void flightSearchRejectsAReturnBeforeTheDepartureAndUnknownCities() {
		TicketSearchActivity search = Host.start(new Intent(app, TicketSearchActivity.class));

		// a round trip needs a return day after the departure
		search.findViewById(R.id.rb_tab_go_back).performClick();
		search.findViewById(R.id.ll_go_date).performClick();
		PlayCalendarActivity range = Host.next(search);
		pickDay(range, 0);
		range.findViewById(R.id.btn_confirm).performClick();
		// Confirming with only a departure day picked asks for a return day.
		assertEquals("请选择返程日期", ShadowToast.getTextOfLatestToast());
		// Picking today again, as the return, is rejected, so a return on the departure day is not
		// allowed.
		pickDay(range, 0);
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		range.findViewById(R.id.img_back).performClick();

		// departure in three days on the one-way page, then a return one day from now
		search.findViewById(R.id.rb_tab_one_path).performClick();
		search.findViewById(R.id.ll_go_date).performClick();
		PlayCalendarActivity single = Host.next(search);
		// Three days ahead on the one-way page, then a return one day ahead: the search refuses it
		// and starts nothing.
		pickDay(single, 3);
		single.findViewById(R.id.btn_confirm).performClick();
		search.findViewById(R.id.rb_tab_go_back).performClick();
		search.findViewById(R.id.ll_arrive_date).performClick();
		PlayCalendarActivity back = Host.next(search);
		assertEquals("返程日期", ((TextView) back.findViewById(R.id.tv_date)).getText().toString());
		pickDay(back, 1);
		back.findViewById(R.id.btn_confirm).performClick();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("返程日期选择错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		search.findViewById(R.id.tv_arrive_city).performClick();
		TicketCitySelectActivity picker = Host.next(search);
		EditText box = picker.findViewById(R.id.ed_search);
		box.performClick();
		box.setText("亚特兰蒂斯");
		Host.until(() -> true, 1);
		// Enter on an unknown name shows the not-found toast and closes the picker without
		// choosing a city.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("未搜索到相关城市", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	// ---- train and bus

	@Test
	public void trainAndBusSearchOpensThePartnerPagesForTheRoute() {
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		Host.until(() -> find(root(home), "机票") != null, 10);
		RecyclerView tiles = home.findViewById(R.id.rcy_third);
		// The tile row is scrolled to its end so the train tile is laid out; find skips views that
		// are not present.
		tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
		tap(tiles, "火车票");
		NewTrafficSearchActivity search = Host.next(home);

		search.findViewById(R.id.ll_go_city).performClick();
		TrafficCitySelectActivity picker = Host.next(search);
		tap(root(picker), "杭州");
		assertEquals("杭州", ((TextView) search.findViewById(R.id.tv_go_city)).getText().toString());
		// Lets the history write land, so the next picker shows Hangzhou in its history.
		settle(800);

		search.findViewById(R.id.ll_arrive_city).performClick();
		TrafficCitySelectActivity arrivalPicker = Host.next(search);
		assertNotNull(find(arrivalPicker.findViewById(R.id.fvg_his), "杭州"));
		EditText box = arrivalPicker.findViewById(R.id.ed_search);
		box.performClick();
		box.setText("广");
		tap(arrivalPicker.findViewById(R.id.lv_tisp), "广州");
		assertEquals("广州", ((TextView) search.findViewById(R.id.tv_arrive_city)).getText().toString());
		settle(800);

		search.findViewById(R.id.ll_date).performClick();
		PlayCalendarActivity calendar = Host.next(search);
		// The train calendar is single-select: the default true would survive if the extra were
		// missing, so false proves it is set.
		assertFalse(calendar.getIntent().getBooleanExtra("mutil", true));
		assertEquals("出发日期", ((TextView) calendar.findViewById(R.id.tv_date)).getText().toString());
		pickDay(calendar, 0);
		// Today is rejected as a departure day here; three days ahead is accepted.
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		pickDay(calendar, 3);
		calendar.findViewById(R.id.btn_confirm).performClick();

		search.findViewById(R.id.rb_tab_car).performClick();
		Host.until(() -> true, 1);
		search.findViewById(R.id.btn_search).performClick();
		Intent asked = shadowOf(search).peekNextStartedActivity();
		assertEquals(TrafficWebViewActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(iso(3), asked.getStringExtra("trafficGoDate"));
		// The coach tab sets selectPage to 1, and the web screen opens on that page with its
		// matching radio button checked.
		assertEquals(1, asked.getIntExtra("selectPage", 0));
		assertEquals("HGH", asked.getStringExtra("goCityCode"));
		assertEquals("CAN", asked.getStringExtra("arriveCityCode"));
		TrafficWebViewActivity web = Host.next(search);
		ViewPager pager = web.findViewById(R.id.vp_content);
		assertEquals(1, pager.getCurrentItem());
		RadioGroup tabs = web.findViewById(R.id.rg_traffic);
		assertEquals(tabs.getChildAt(1).getId(), tabs.getCheckedRadioButtonId());
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		Host.until(() -> webUrl(pages.getItem(1).getView().findViewById(R.id.web_page)) != null, 10);
		String bus = webUrl(pages.getItem(1).getView().findViewById(R.id.web_page));
		// The coach page gets names and dates in its query together with numeric city ids (5 and
		// 3), while the other page uses the airport-style codes.
		assertTrue(bus, bus.contains("startdatetime=" + iso(3) + "&startname=杭州&arrivename=广州") && bus.contains("&depCId=5&desCId=3"));

		((RadioButton) tabs.getChildAt(2)).performClick();
		assertEquals(2, pager.getCurrentItem());
		Host.until(() -> webUrl(pages.getItem(2).getView().findViewById(R.id.web_page)) != null, 10);
		// The third tab's page puts the codes and the date into the path.
		assertTrue(webUrl(pages.getItem(2).getView().findViewById(R.id.web_page)).contains("/domestic/HGH/CAN/" + iso(3)));
	}

	// ---- car rental

	@Test
	public void carRentalShowsTheDomesticAndAbroadPages() {
		TicketSearchActivity search = Host.start(new Intent(app, TicketSearchActivity.class));
		search.findViewById(R.id.ll_rental_car).performClick();
		RentalCarActivity rental = Host.next(search);
		// Car rental opens on top of the flight search without closing it.
		assertFalse(search.isFinishing());
		ViewPager pager = rental.findViewById(R.id.vp_content);
		assertEquals(2, pager.getAdapter().getCount());
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		Host.until(() -> webUrl(pages.getItem(0).getView().findViewById(R.id.web_page)) != null, 10);
		// Each page loads its own partner site; the page for tab 1 loads only once that tab is
		// shown.
		assertTrue(webUrl(pages.getItem(0).getView().findViewById(R.id.web_page)).startsWith("https://m.ctrip.com/webapp/car/"));

		RadioGroup tabs = rental.findViewById(R.id.rg_rental_car);
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		Host.until(() -> webUrl(pages.getItem(1).getView().findViewById(R.id.web_page)) != null, 10);
		assertTrue(webUrl(pages.getItem(1).getView().findViewById(R.id.web_page)).startsWith("https://www.rentalcars.com/"));
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	// ---- tours

	@Test
	public void tourSearchListsToursByTypeCollectsAndOpensOne() {
		// Signing in first lets the collect taps below reach the backend instead of the login
		// screen.
		Host.signIn("13800000001");
		NewTrafficSearchActivity traffic = Host.start(new Intent(app, NewTrafficSearchActivity.class));
		traffic.findViewById(R.id.ll_package_tour).performClick();
		NewPlaySearchActivity search = Host.next(traffic);
		search.findViewById(R.id.btn_search).performClick();
		// Searching without a keyword is refused with a toast.
		assertEquals("请输入城市名/关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_keyword)).setText("北京");
		Host.until(() -> true, 1);
		search.findViewById(R.id.ll_select_play_type).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		tap(pop, "一日游");
		tap(pop, "门票");
		tap(pop, "完成");
		// The chosen types are joined by commas in the order they were tapped.
		assertEquals("一日游,门票", ((TextView) search.findViewById(R.id.tv_play_type)).getText().toString());

		search.findViewById(R.id.btn_search).performClick();
		PlayListActivity list = Host.next(search);
		View rows = list.findViewById(R.id.rcy);
		Host.until(() -> find(rows, "中国故宫深度一日游") != null, 10);
		assertNotNull(find(rows, "中国长城+颐和园一日游"));

		// collect, then uncollect
		View row = find(rows, "中国故宫深度一日游");
		// Walks up to the row that is a direct child of the list, so that the row's own heart and
		// body are found.
		while (row.getParent() != rows) {
			row = (View) row.getParent();
		}
		View heart = row.findViewById(R.id.collect_pic);
		heart.performClick();
		// Each toggle sends one refresh broadcast; the count is cumulative, so the second toggle
		// waits for 2.
		Host.until(() -> refreshes() == 1, 10);
		// The backend list is the check, not the heart icon, so a change that only touched the
		// view would fail.
		assertTrue(collected("1"));
		heart.performClick();
		Host.until(() -> refreshes() == 2, 10);
		assertFalse(collected("1"));
		row.findViewById(R.id.rl_main).performClick();
		Intent detail = shadowOf(list).peekNextStartedActivity();
		assertEquals(PlayWebViewActivity.class.getName(), detail.getComponent().getClassName());
		PlayWebViewActivity web = Host.next(list);
		WebView page = web.findViewById(R.id.webview_content);
		// The detail page loads the tour's static page and shows the web logo.
		assertTrue(webUrl(page).endsWith("static/page/tour1.html"));
		assertTrue(web.findViewById(R.id.img_web_logo).isShown());
	}

	@Test
	public void tourListPagesOnAndAsksAGuestToSignInBeforeCollecting() {
		NewPlaySearchActivity search = Host.start(new Intent(app, NewPlaySearchActivity.class));
		((EditText) search.findViewById(R.id.et_keyword)).setText("日本");
		search.findViewById(R.id.btn_search).performClick();
		PlayListActivity list = Host.next(search);
		RecyclerView rows = list.findViewById(R.id.rcy);
		Host.until(() -> find(rows, "日本东京富士山一日游") != null, 10);
		int shown = rows.getAdapter().getItemCount();
		// Scrolling to the last shown row makes the list load the next page, which adds one row.
		rows.smoothScrollToPosition(shown - 1);
		Host.until(() -> rows.getAdapter().getItemCount() == shown + 1, 10);
		// The new row is scrolled into place so that it is laid out and find can reach it.
		rows.scrollToPosition(shown);
		Host.until(() -> find(rows, "日本大阪城天守阁门票") != null, 10);
		assertNotNull(find(rows, "免费"));

		View row = find(rows, "日本大阪城天守阁门票");
		while (row.getParent() != rows) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.collect_pic).performClick();
		// A guest's collect tap opens login instead of changing the favourites.
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** How often the app told its other screens that the favourite tours changed. */
	int refreshes() {
		int n = 0;
		// Counts every broadcast the application has recorded with the favourites-refresh action,
		// from the start of the test.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.lh_tavel.obsavo.collect_play_refresh".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** Whether the signed-in user has the tour among the favourites, as the backend says. */
	boolean collected(String tour) {
		// Matches the id with its closing quote, so tour "1" does not match an id such as "10".
		return Host.backend("api3/collect/list?type=2").contains("\"ID_\":\"" + tour + "\"");
	}

	// ---- the calendars

	@Test
	public void hotelCalendarHandsCheckInAndOutToTheHotelSearch() {
		NewHotelSearchActivity1 hotel = Host.start(new Intent(app, NewHotelSearchActivity1.class));
		hotel.findViewById(R.id.ll_checkin).performClick();
		NewCalendarActivity calendar = Host.next(hotel);
		calendar.findViewById(R.id.btn_confirm).performClick();
		// Confirming before any pick is refused.
		assertEquals("请输入正确的时间", ShadowToast.getTextOfLatestToast());
		pickDay(calendar, 0);
		// The same day picked twice is refused as a stay; the later pick of day 2 closes the
		// range.
		pickDay(calendar, 0);
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		pickDay(calendar, 2);
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertTrue(calendar.isFinishing());
		String in = LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日"));
		assertTrue(Host.shows(hotel, in));

		hotel.findViewById(R.id.ll_checkout).performClick();
		NewCalendarActivity out = Host.next(hotel);
		pickDay(out, 5);
		out.findViewById(R.id.btn_confirm).performClick();
		// Changing the check-out keeps the check-in day, and both show in MM月dd日 form.
		assertTrue(Host.shows(hotel, in));
		assertTrue(Host.shows(hotel, LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("MM月dd日"))));
	}

	@Test
	public void collectCalendarMovesTheStayOfAFavouriteHotel() {
		Host.signIn("13800000001");
		String[] added = new String[1];
		// Adds a favourite hotel with a stay five to six days ahead through the app's own API, so
		// the favourites screen has a row to change.
		new NewApi(app).addCollect("1", app.getToken(), "cn", "201", iso(5), iso(6), "800", new RxStringCallback() {
			@Override
			public void onNext(Object tag, String response) {
				added[0] = response;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
				// The failure is thrown from the callback; the wait below then times out instead
				// of passing.
				throw new AssertionError(e);
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		Host.until(() -> added[0] != null, 10);

		CollectionActivity favourites = Host.start(new Intent(app, CollectionActivity.class));
		Host.until(() -> find(root(favourites), "北京王府井希尔顿酒店") != null, 10);
		View row = find(root(favourites), "北京王府井希尔顿酒店");
		// Walks up from the hotel name until reaching the ancestor that holds the reminder button
		// of that row.
		while (row.findViewById(R.id.rl_remind) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.rl_remind).performClick();
		CollectCalendarActivity calendar = Host.next(favourites);
		// The calendar opens with the stored check-in as its extra.
		assertEquals(iso(5), calendar.getIntent().getStringExtra("checkIn"));
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入正确的时间", ShadowToast.getTextOfLatestToast());
		pickDay(calendar, 0);
		pickDay(calendar, 2);
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertTrue(calendar.isFinishing());
		// The backend record must show the new stay, today to two days ahead, in place of the one
		// added above.
		Host.until(() -> Host.backend("api3/collect/list?type=1").contains("\"record_arrive_date\":\"" + iso(0) + "\",\"record_depart_date\":\"" + iso(2) + "\""), 10);
	}

}
