/*
 * Drives the favourites, price-reminder and browsing-history screens under Robolectric on a fixed
 * 360x640dp xhdpi screen. Tests seed backend data directly through NewApi, using post to turn a
 * callback call into a returned string and clearFavourites to empty a user's hotel and tour
 * favourites first. They then open CollectionFragment, CollectionActivity or FootMarkActivity and
 * read RecyclerView rows through the fragment, row, text and rows helpers. Every activity started
 * through start is remembered so tearDown can unregister it from EventBus after Host.reset. Dates
 * come from LocalDate.now, so calendar taps in tapDay and the expected date strings follow the
 * real current day.
 */
package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsavo.app.api.NewApi;
import com.obsavo.app.calendar.CollectCalendarActivity;
import com.obsavo.app.fragment.CollectionFragment;
import com.obsavo.app.fragment.HotelCollectFragment;
import com.obsavo.app.fragment.HotelFootMarkFragment;
import com.obsavo.app.fragment.PlayCollectFragment;
import com.obsavo.app.fragment.PlayFootMarkFragment;
import com.obsavo.app.hotel.HotelDetailActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.HotelListBean;
import com.obsavo.app.type.PlayListBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.user.CollectionActivity;
import com.obsavo.app.user.FootMarkActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.tamic.novate.callback.RxResultCallback;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Favourites and price alerts (tab 2 and CollectionActivity) and the browsing history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouritesJobsTest {
	private MainApplication app;
	/**
	 * Built on the application and used to seed and clear backend data outside the UI.
	 */
	private NewApi api;
	/**
	 * Every activity opened through start, kept so tearDown can unregister it from EventBus.
	 */
	private final List<Activity> started = new ArrayList<>();

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		api = new NewApi(app);
	}

	/** The screens that listen on EventBus stay registered otherwise and would take the next test's calendar events. */
	@After
	public void tearDown() {
		Host.reset();
		for (Activity a : started) {
			// Checked first because not every started screen registers itself.
			if (EventBus.getDefault().isRegistered(a)) {
				EventBus.getDefault().unregister(a);
			}
		}
	}

	private <T extends Activity> T start(Intent intent) {
		// Same as Host.start, but records the activity for tearDown.
		T a = Host.start(intent);
		started.add(a);
		return a;
	}

	private static String day(int plus) {
		// ISO yyyy-MM-dd text of today shifted by plus days. Negative values give past days, as in
		// day(-3).
		return LocalDate.now().plusDays(plus).toString();
	}

	/**
	 * Turns an asynchronous NewApi call into a blocking one. The callback writes the response, or
	 * "error " plus the exception, into a one-element array that the inner class can assign. The
	 * test then waits until it is set. A cancel writes nothing, so a cancelled call never counts
	 * as done.
	 */
	private String post(Consumer<RxStringCallback> call) {
		String[] out = new String[1];
		call.accept(new RxStringCallback() {
			@Override
			public void onNext(Object tag, String response) {
				out[0] = response;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
				out[0] = "error " + e;
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		Host.until(() -> out[0] != null, 10);
		return out[0];
	}

	/** Starts the user's favourites from nothing (the backend stand-in lives as long as the JVM). */
	private void clearFavourites(String token) {
		// Requests page 1 of hotel favourites (type 1) and tour favourites (type 2) together. The
		// done flags are set only in onNext, so both lists must arrive before any delete starts.
		List<String> ids = new ArrayList<>();
		boolean[] done = new boolean[2];
		api.getCollect(token, 1, "", "", 1, new RxResultCallback<HotelListBean>() {
			@Override
			public void onNext(Object tag, int code, String message, HotelListBean bean) {
				// Hotel entries carry their id in id, and tour entries in ID.
				bean.collect_list.forEach(h -> ids.add(h.id));
				done[0] = true;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		api.getCollect(token, 2, "", "", 1, new RxResultCallback<PlayListBean>() {
			@Override
			public void onNext(Object tag, int code, String message, PlayListBean bean) {
				bean.collect_list.forEach(t -> ids.add(t.ID));
				done[1] = true;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		Host.until(() -> done[0] && done[1], 10);
		// Deletes run one at a time, each waiting for its response before the next starts.
		for (String id : ids) {
			post(cb -> api.collectDel(token, id, cb));
		}
	}

	private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
		// Returns the first fragment in the manager that is an instance of the class, or fails the
		// test with AssertionError when none is.
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static RecyclerView list(Fragment f) {
		// Every list fragment used here keeps its list under the rcy id.
		return f.getView().findViewById(R.id.rcy);
	}

	private static View row(RecyclerView rv, int position) {
		// Waits until the adapter position has a bound holder, then returns its item view. Unlike
		// scrolling helpers, it relies on the row being laid out already.
		Host.until(() -> rv.findViewHolderForAdapterPosition(position) != null, 5);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(RecyclerView rv, int position, int id) {
		return ((TextView) row(rv, position).findViewById(id)).getText().toString();
	}

	private static int rows(RecyclerView rv) {
		// Counts the SwipeMenuRecyclerView's original adapter rather than the adapter it wraps it
		// in. A result of -1 means no adapter yet, which the callers' equality and >= waits treat
		// as not ready.
		SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) rv;
		return list.getOriginAdapter() == null ? -1 : list.getOriginAdapter().getItemCount();
	}

	/** The calendar's first month page. */
	private static GridView firstMonth(CollectCalendarActivity calendar) {
		// Picks the leftmost ViewPager child by getLeft as the first month, rather than trusting
		// child order.
		ViewPager pages = calendar.findViewById(R.id.vp_calendar);
		View first = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (first == null || pages.getChildAt(i).getLeft() < first.getLeft()) {
				first = pages.getChildAt(i);
			}
		}
		return first.findViewById(R.id.gridview);
	}

	/** Taps the first month's cell for today plus the given days (0 or 1: tomorrow may be next month's first cell). */
	private static void tapDay(GridView grid, int plus) {
		LocalDate today = LocalDate.now();
		// Grid position is the blank cells before the 1st plus the day index. DayOfWeek runs
		// Monday 1 to Sunday 7, so % 7 makes Sunday 0, which matches a grid that starts on Sunday.
		// Example: a month whose 1st is a Wednesday (3), with today the 10th, gives 3 + 10 - 1 =
		// 12 for plus 0.
		int position = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1 + plus;
		// GridView children are only the visible cells, so the child index is the position minus
		// the first visible position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void favouritesTabShowsHotelsAndToursWithRemindersDatesAndDelete() {
		// Signed out, tab 2 shows a sign-in prompt and no history entry. Signing in with phone and
		// password from there must switch the same tab to the signed-in view.
		HomeActivity signedOut = start(new Intent(app, HomeActivity.class));
		((RadioGroup) signedOut.findViewById(R.id.tabs_rg)).getChildAt(1).performClick();
		assertTrue(Host.shows(signedOut, "登录后查看收藏"));
		assertFalse(Host.shows(signedOut, "足迹"));
		signedOut.findViewById(R.id.tv_login).performClick();
		LoginActivity login = Host.next(signedOut);
		((EditText) login.findViewById(R.id.ed_tel)).setText("13800000003");
		((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
		login.findViewById(R.id.btn_confirm).performClick();
		Host.until(login::isFinishing, 10);
		Host.top(signedOut);
		Host.until(() -> !Host.shows(signedOut, "登录后查看收藏"), 5);
		assertTrue(Host.shows(signedOut, "足迹"));

		String token = app.getToken();
		// Favourites are emptied first because backend data outlives each test.
		clearFavourites(token);
		// collected on the hotel and tour screens
		post(cb -> api.addCollect("1", token, "cn", "201", day(5), day(7), "1500", cb));
		post(cb -> api.addCollect("1", token, "cn", "203", day(9), day(10), "2000", cb));
		post(cb -> api.addCollect("2", token, "1", "299", cb));
		post(cb -> api.addCollect("2", token, "4", "520", cb));

		HomeActivity home = start(new Intent(app, HomeActivity.class));
		((RadioGroup) home.findViewById(R.id.tabs_rg)).getChildAt(1).performClick();
		assertFalse(Host.shows(home, "登录后查看收藏"));
		CollectionFragment tab = fragment(home.getSupportFragmentManager(), CollectionFragment.class);
		RecyclerView hotels = list(fragment(tab.getChildFragmentManager(), HotelCollectFragment.class));
		// The hotel added last, 203 with day(9) to day(10), is row 0. The first-added hotel is row
		// 1 with its saved price 1500 shown as 1500.00, so the list runs newest first.
		Host.until(() -> rows(hotels) == 2, 10);
		assertEquals("上海外滩华尔道夫", text(hotels, 0, R.id.tv_name));
		assertEquals(day(9) + " - " + day(10), text(hotels, 0, R.id.tv_date));
		assertEquals("北京王府井希尔顿酒店", text(hotels, 1, R.id.tv_name));
		assertEquals("¥ 1500.00收藏", text(hotels, 1, R.id.tv_ori_price));
		// An active reminder labels its button as cancel. Tapping it turns the reminder off and
		// the label flips.
		assertEquals("取消", text(hotels, 1, R.id.btn_switchs));

		// price-drop reminder off for the Hilton
		row(hotels, 1).findViewById(R.id.btn_switchs).performClick();
		assertEquals("价格提醒已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals("提醒", text(hotels, 1, R.id.btn_switchs));

		// new dates for the Hilton through the calendar; one day twice, then confirm too early, is refused
		row(hotels, 1).findViewById(R.id.rl_remind).performClick();
		// The reminder row opens the calendar pre-filled with the saved check-in and check-out.
		Intent toCalendar = shadowOf(home).peekNextStartedActivity();
		assertEquals(day(5), toCalendar.getStringExtra("checkIn"));
		assertEquals(day(7), toCalendar.getStringExtra("checkOut"));
		CollectCalendarActivity calendar = Host.next(home);
		GridView month = firstMonth(calendar);
		// Tapping today twice picks one day for both ends, which is refused, and confirming then
		// is refused as well, so the calendar stays open. Today then tomorrow is accepted.
		tapDay(month, 0);
		tapDay(month, 0);
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入正确的时间", ShadowToast.getTextOfLatestToast());
		assertFalse(calendar.isFinishing());
		tapDay(month, 1);
		calendar.findViewById(R.id.btn_confirm).performClick();
		assertTrue(calendar.isFinishing());
		// The list takes the new dates asynchronously, and changing dates leaves the reminder off.
		Host.until(() -> text(hotels, 1, R.id.tv_date).equals(day(0) + " - " + day(1)), 10);
		assertEquals("提醒", text(hotels, 1, R.id.btn_switchs));

		// delete the Waldorf
		row(hotels, 0).findViewById(R.id.collect_pic).performClick();
		// collect_pic deletes the favourite. The drop in row count is awaited before the toast is
		// checked.
		Host.until(() -> rows(hotels) == 1, 10);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("北京王府井希尔顿酒店", text(hotels, 0, R.id.tv_name));

		// the tours tab, newest first; a tour opens its page
		TabLayout tabs = home.findViewById(R.id.tabLayout);
		// Selecting tab 1 shows the tours list, found in the tab fragment's child fragment
		// manager.
		tabs.getTabAt(1).select();
		RecyclerView tours = list(fragment(tab.getChildFragmentManager(), PlayCollectFragment.class));
		Host.until(() -> rows(tours) == 2, 10);
		assertEquals("日本东京富士山一日游", text(tours, 0, R.id.tv_tour_name));
		assertEquals("中国故宫深度一日游", text(tours, 1, R.id.tv_tour_name));
		// A tour row opens NormalWebviewActivity on that tour's static page, tour1 for the
		// first-added tour.
		row(tours, 1).findViewById(R.id.rl_main).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(NormalWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("static/page/tour1.html"));
		row(tours, 0).findViewById(R.id.collect_pic).performClick();
		Host.until(() -> rows(tours) == 1, 10);
		assertEquals("中国故宫深度一日游", text(tours, 0, R.id.tv_tour_name));

		// what was kept shows again on the next visit
		HomeActivity again = start(new Intent(app, HomeActivity.class));
		CollectionFragment tab2 = fragment(again.getSupportFragmentManager(), CollectionFragment.class);
		RecyclerView kept = list(fragment(tab2.getChildFragmentManager(), HotelCollectFragment.class));
		// A new HomeActivity reloads from the backend, showing only the remaining hotel with its
		// new dates and its reminder still off.
		Host.until(() -> rows(kept) == 1, 10);
		assertEquals(day(0) + " - " + day(1), text(kept, 0, R.id.tv_date));
		assertEquals("提醒", text(kept, 0, R.id.btn_switchs));
	}

	@Test
	public void collectionScreenSendsAnOverStayToTheCalendarBeforeItsReminder() {
		UserBean user = Host.signIn("13800000003");
		clearFavourites(user.token);
		// Hotel 204's stay ended yesterday, while 205's lies ahead.
		post(cb -> api.addCollect("1", user.token, "cn", "204", day(-3), day(-1), "300", cb));
		post(cb -> api.addCollect("1", user.token, "foreign", "205", day(3), day(4), "800", cb));

		CollectionActivity screen = start(new Intent(app, CollectionActivity.class));
		// The tip icon shows the price-reminder dialog, and its confirm closes it.
		screen.findViewById(R.id.img_tip).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("价格提醒", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
		tip.findViewById(R.id.btn_confirm).performClick();
		assertFalse(tip.isShowing());
		screen.findViewById(R.id.tv_footMark).performClick();
		assertEquals(FootMarkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		RecyclerView hotels = list(fragment(screen.getSupportFragmentManager(), HotelCollectFragment.class));
		Host.until(() -> rows(hotels) == 2, 10);
		assertEquals("上海汉庭酒店", text(hotels, 1, R.id.tv_name));
		assertEquals(day(-3) + " - " + day(-1), text(hotels, 1, R.id.tv_date));
		// the stay is over: the reminder button asks for new dates first, from today
		row(hotels, 1).findViewById(R.id.btn_switchs).performClick();
		// For an ended stay, the button turns the reminder on but first opens the calendar,
		// pre-filled with today and tomorrow rather than the old dates.
		assertEquals("取消", text(hotels, 1, R.id.btn_switchs));
		Intent toCalendar = shadowOf(screen).peekNextStartedActivity();
		assertEquals(day(0), toCalendar.getStringExtra("checkIn"));
		assertEquals(day(1), toCalendar.getStringExtra("checkOut"));
		CollectCalendarActivity calendar = Host.next(screen);
		GridView month = firstMonth(calendar);
		tapDay(month, 0);
		tapDay(month, 1);
		calendar.findViewById(R.id.btn_confirm).performClick();
		Host.until(() -> text(hotels, 1, R.id.tv_date).equals(day(0) + " - " + day(1)), 10);
		assertEquals("上海汉庭酒店", text(hotels, 1, R.id.tv_name));
		// now the same button turns the reminder off
		row(hotels, 1).findViewById(R.id.btn_switchs).performClick();
		assertEquals("价格提醒已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals("提醒", text(hotels, 1, R.id.btn_switchs));
		// The other hotel's future dates are left untouched.
		assertEquals(day(3) + " - " + day(4), text(hotels, 0, R.id.tv_date));
	}

	@Test
	public void historyListsViewedHotelsAndToursNewestFirst() {
		UserBean user = Host.signIn("13800000004");
		// what the hotel detail and tour list screens record when they are viewed
		viewHotel(user.token, "cn", "202");
		viewHotel(user.token, "foreign", "205");
		post(cb -> api.addPlayFootMark(user.token, "2", cb));
		post(cb -> api.addPlayFootMark(user.token, "3", cb));

		FootMarkActivity history = start(new Intent(app, FootMarkActivity.class));
		RecyclerView hotels = list(fragment(history.getSupportFragmentManager(), HotelFootMarkFragment.class));
		// The wait uses >= 2 because this user's history is not cleared first and may hold entries
		// from earlier runs.
		Host.until(() -> rows(hotels) >= 2, 10);
		// 205 was viewed last, so it is listed first. The same holds for tour 3 below, whose page
		// is tour3.
		assertEquals("东京新宿格拉斯丽酒店", text(hotels, 0, R.id.tv_name));
		assertEquals("北京如家快捷酒店", text(hotels, 1, R.id.tv_name));
		((TabLayout) history.findViewById(R.id.tabLayout)).getTabAt(1).select();
		RecyclerView tours = list(fragment(history.getSupportFragmentManager(), PlayFootMarkFragment.class));
		Host.until(() -> rows(tours) >= 2, 10);
		assertEquals("中国上海迪士尼门票", text(tours, 0, R.id.tv_tour_name));
		assertEquals("中国长城+颐和园一日游", text(tours, 1, R.id.tv_tour_name));
		row(tours, 0).findViewById(R.id.rl_main).performClick();
		Intent page = shadowOf(history).getNextStartedActivity();
		assertEquals(NormalWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("static/page/tour3.html"));

		// viewing the inn again puts it first; a row opens the hotel for today
		viewHotel(user.token, "cn", "202");
		// After 202 is viewed again, a new history screen lists it ahead of 205.
		FootMarkActivity again = start(new Intent(app, FootMarkActivity.class));
		RecyclerView hotels2 = list(fragment(again.getSupportFragmentManager(), HotelFootMarkFragment.class));
		Host.until(() -> rows(hotels2) >= 2, 10);
		assertEquals("北京如家快捷酒店", text(hotels2, 0, R.id.tv_name));
		assertEquals("东京新宿格拉斯丽酒店", text(hotels2, 1, R.id.tv_name));
		// A history row opens HotelDetailActivity with a CommentIntentBean carrying the hotel id,
		// its region and today to tomorrow as dates.
		row(hotels2, 0).findViewById(R.id.ll_main).performClick();
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		CommentIntentBean bean = (CommentIntentBean) detail.getSerializableExtra("detail");
		assertEquals("202", bean.id);
		assertEquals("cn", bean.belong);
		assertEquals(day(0), bean.checkIn);
		assertEquals(day(1), bean.checkOut);
	}

	@Test
	public void anExpiredSignInShowsTheEmptyTips() {
		UserBean user = Host.signIn("13800000002");
		// The stored token is replaced, so backend requests from both screens fail. Each screen
		// then hides its list and shows its empty tip.
		user.token = "expired-token";
		app.setBeanPrefernce("local.obsavo.USERLOGIN", user);

		CollectionActivity favourites = start(new Intent(app, CollectionActivity.class));
		HotelCollectFragment hotels = fragment(favourites.getSupportFragmentManager(), HotelCollectFragment.class);
		Host.until(() -> list(hotels).getVisibility() == View.GONE, 10);
		assertTrue(Host.shows(favourites, "暂无收藏"));

		FootMarkActivity history = start(new Intent(app, FootMarkActivity.class));
		HotelFootMarkFragment footprints = fragment(history.getSupportFragmentManager(), HotelFootMarkFragment.class);
		Host.until(() -> list(footprints).getVisibility() == View.GONE, 10);
		assertTrue(Host.shows(history, "暂无足迹"));
	}

	/** HotelDetailActivity's getHotelInfo call, which the backend records as a footprint. */
	private void viewHotel(String token, String belong, String id) {
		// Unlike post, an error throws AssertionError from the callback instead of returning text.
		// Success only sets the flag the wait reads.
		boolean[] done = new boolean[1];
		api.getHotelInfo(token, belong, id, day(0), day(1), new RxResultCallback<Object>() {
			@Override
			public void onNext(Object tag, int code, String message, Object info) {
				done[0] = true;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
				throw new AssertionError(e);
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		Host.until(() -> done[0], 10);
	}
}
