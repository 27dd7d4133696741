package com.obsavo.app;

import static com.obsavo.app.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapNaviPage;
import com.obsavo.app.hotel.BrandFilterActivity;
import com.obsavo.app.hotel.ContentSearchActivity;
import com.obsavo.app.hotel.HotelDetailActivity;
import com.obsavo.app.hotel.HotelDetailImageActivity;
import com.obsavo.app.hotel.HotelFilterActivity;
import com.obsavo.app.hotel.HotelPositionActivity;
import com.obsavo.app.hotel.NewHotelListActivity;
import com.obsavo.app.hotel.NewHotelMapActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.hotel.PositionFilterActivity;
import com.obsavo.app.calendar.NewCalendarActivity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.DafultMessageEvent;
import com.obsavo.app.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hotel destination, search and list, filters, map, detail and booking on a partner site, from
 * tab 1's hotel tile on.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {
	private MainApplication app;

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Host.reset();
	}

	/** The device's fix, as the location stand-ins read it. */
	private void fix(double lat, double lng) {
		Host.fix(lat, lng);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The shown view holding exactly this text (or "text (...)"), else null. */
	private static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString().trim();
			if (t.equals(text) || t.startsWith(text + " (")) return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Taps the text as a user does: the nearest view that listens for clicks gets it. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no shown \"" + text + "\"", v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** Lets the main looper run what is due, a frame's layout included. */
	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	private static View clickable(View v) {
		if (v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null) return c;
			}
		return null;
	}

	private static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	private static void pick(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof TextView ? ((TextView) row).getText().toString().equals(text) : rowHas(row, text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static boolean rowHas(View v, String text) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().trim().startsWith(text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (rowHas(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/**
	 * The window enter transition that Android runs for an activity started with scene transition
	 * options (Robolectric does not): the detail asks for its collect state when it ends.
	 */
	private static void entered(Activity a) {
		android.transition.TransitionManager.beginDelayedTransition((ViewGroup) a.getWindow().getDecorView(), a.getWindow().getEnterTransition());
		a.getWindow().getDecorView().requestLayout();
		idle();
	}

	private static boolean adapted(View list) {
		return list != null && ((AdapterView<?>) list).getAdapter() != null;
	}

	private NewHotelSearchActivity1 searchScreen() {
		return Host.start(new Intent(app, NewHotelSearchActivity1.class));
	}

	/** Destination through the keyword search, then the search button: the hotel list. */
	private NewHotelListActivity list(NewHotelSearchActivity1 search, String keyword, String tip) {
		search.findViewById(R.id.tv_keyword).performClick();
		ContentSearchActivity content = Host.next(search);
		EditText ed = content.findViewById(R.id.ed_search);
		ed.requestFocus();
		ed.setText(keyword);
		Host.until(() -> find(content.findViewById(R.id.lv_tisp), tip) != null, 10);
		tap(content.findViewById(R.id.lv_tisp), tip);
		assertTrue(content.isFinishing());
		search.findViewById(R.id.btn_search).performClick();
		NewHotelListActivity list = Host.next(search);
		Host.until(() -> Host.shows(list, "筛选结果"), 10);
		return list;
	}

	/** The list row of the hotel, scrolled into view. */
	private static View row(NewHotelListActivity list, String hotel) {
		RecyclerView rv = list.findViewById(R.id.rv_swipe);
		for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
			rv.scrollToPosition(p);
			idle();
			for (int i = 0; i < rv.getChildCount(); i++) {
				View main = own(rv.getChildAt(i), R.id.main);
				if (main != null && rowHas(main, hotel)) return main;
			}
		}
		throw new AssertionError("no row " + hotel);
	}

	/** The view with the id that belongs to this row itself, not to a list nested in it. */
	private static View own(View v, int id) {
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup && !(v instanceof RecyclerView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = own(((ViewGroup) v).getChildAt(i), id);
				if (c != null) return c;
			}
		return null;
	}

	@Test
	public void destinationComesFromKeywordCityListsHistoryAndNearby() {
		// a stored city that the hotels do not serve yet is shown, and its failed lookup is harmless
		app.setPreference("local.obsavo.CITY", "南京");
		NewHotelSearchActivity1 search = searchScreen();
		TextView keyword = search.findViewById(R.id.tv_keyword);
		assertEquals("南京", keyword.getText().toString());

		// "my location" without a stored fix: the code's own dialog, and the screen stays
		search.findViewById(R.id.tv_keyword).performClick();
		ContentSearchActivity content = Host.next(search);
		content.findViewById(R.id.ll_near).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请检查并申请定位权限", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertFalse(content.isFinishing());

		// fuzzy keyword: cities, positions and hotels; the city goes back to the search form
		EditText ed = content.findViewById(R.id.ed_search);
		ed.requestFocus();
		ed.setText("东京");
		Host.until(() -> find(content.findViewById(R.id.lv_tisp), "东京新宿格拉斯丽酒店") != null, 10);
		tap(content.findViewById(R.id.lv_tisp), "东京");
		assertTrue(content.isFinishing());
		assertEquals("东京", keyword.getText().toString());
		search.findViewById(R.id.btn_search).performClick();
		Intent toList = shadowOf(search).getNextStartedActivity();
		CommentIntentBean sent = (CommentIntentBean) toList.getSerializableExtra("detail");
		assertEquals("foreign", sent.belong);
		assertEquals(1, sent.search_type);
		assertEquals(101, sent.attach_id);
		assertEquals("东京", sent.keyWord);

		// China list (hot cities)
		search.findViewById(R.id.tv_keyword).performClick();
		ContentSearchActivity china = Host.next(search);
		Host.until(() -> adapted(china.findViewById(R.id.gridview)), 10);
		pick(china.findViewById(R.id.gridview), "上海");
		assertTrue(china.isFinishing());
		assertEquals("上海", keyword.getText().toString());

		// abroad list (hot cities), with the history of the search above shown as a chip
		search.findViewById(R.id.tv_keyword).performClick();
		ContentSearchActivity abroad = Host.next(search);
		assertNotNull(find(abroad.findViewById(R.id.fvg_his), "东京"));
		((android.support.design.widget.TabLayout) abroad.findViewById(R.id.tabLayout)).getTabAt(1).select();
		idle();
		Host.until(() -> adapted(abroad.findViewById(R.id.gridview_hot)), 10);
		pick(abroad.findViewById(R.id.gridview_hot), "曼谷");
		assertEquals("曼谷", keyword.getText().toString());
		search.findViewById(R.id.btn_search).performClick();
		sent = (CommentIntentBean) shadowOf(search).getNextStartedActivity().getSerializableExtra("detail");
		assertEquals("foreign", sent.belong);
		assertEquals(102, sent.attach_id);

		// "my location" once the fix is stored
		fix(39.905, 116.405);
		NewHotelSearchActivity1 located = searchScreen();
		Host.until(() -> app.getPreference("local.obsavo.lat") != null, 10);
		located.findViewById(R.id.tv_keyword).performClick();
		Host.next(located).findViewById(R.id.ll_near).performClick();
		assertEquals("我的附近", text(located, R.id.tv_keyword));
		located.findViewById(R.id.btn_search).performClick();
		sent = (CommentIntentBean) shadowOf(located).getNextStartedActivity().getSerializableExtra("detail");
		assertEquals(4, sent.search_type);
		assertEquals("cn", sent.belong);
		assertEquals("", sent.keyWord);
	}

	@Test
	public void hotelTileSearchesTheListWithSupplierPricesPopupsAndCollect() {
		fix(39.905, 116.405);
		Host.signIn("13800000001");
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		// the partner tiles scroll sideways; the hotel tile is the sixth
		Host.until(() -> home.findViewById(R.id.rcy_third) != null && ((RecyclerView) home.findViewById(R.id.rcy_third)).getAdapter() != null, 10);
		((RecyclerView) home.findViewById(R.id.rcy_third)).scrollToPosition(5);
		Host.until(() -> find(home.findViewById(R.id.rcy_third), "酒店") != null, 10);
		tap(home.findViewById(R.id.rcy_third), "酒店");
		NewHotelSearchActivity1 search = Host.next(home);
		// the fix names the city
		Host.until(() -> text(search, R.id.tv_keyword).equals("北京"), 10);

		// an empty destination starts nothing
		((TextView) search.findViewById(R.id.tv_keyword)).setText("");
		search.findViewById(R.id.btn_search).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());

		NewHotelListActivity list = list(search, "北京", "北京");
		assertTrue(Host.shows(list, "筛选结果 共2家酒店"));
		// supplier minimum prices: the cheapest of 携程 x1.0, Booking x1.08, Agoda x0.95
		Host.until(() -> rowHas(row(list, "北京王府井希尔顿酒店"), "1216"), 10);
		assertTrue(rowHas(row(list, "北京王府井希尔顿酒店"), "Agoda"));
		assertTrue(rowHas(row(list, "北京如家快捷酒店"), "217"));

		// star popup: 五星 only
		list.findViewById(R.id.ll_star).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AdapterView<?> stars = popup.getContentView().findViewById(R.id.gv_star);
		View five = stars.getAdapter().getView(3, null, stars);
		assertEquals("五星", ((TextView) five.findViewById(R.id.atv_item)).getText().toString());
		five.findViewById(R.id.atv_item).performClick();
		popup.getContentView().findViewById(R.id.tv_confirm).performClick();
		Host.until(() -> Host.shows(list, "筛选结果 共1家酒店"), 10);
		assertFalse(Host.shows(list, "北京如家快捷酒店"));

		// collect, then uncollect; the detail sees the state
		View collect = own(row(list, "北京王府井希尔顿酒店"), R.id.collect_pic);
		collect.performClick();
		Host.until(() -> shadowOf(((ImageView) collect).getDrawable()).getCreatedFromResId() == R.drawable.list_collected, 10);
		row(list, "北京王府井希尔顿酒店").performClick();
		HotelDetailActivity detail = Host.next(list);
		entered(detail);
		ImageView fav = detail.findViewById(R.id.img_fav);
		Host.until(() -> fav.getDrawable() != null && shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.collect, 10);
		// uncollected on the detail: the list hears of it (it is hidden behind the detail, so its
		// next tap collects again), and another opening of the detail shows that
		Host.until(() -> fav.isEnabled(), 5);
		fav.performClick();
		Host.until(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.collect_no, 10);
		own(row(list, "北京王府井希尔顿酒店"), R.id.collect_pic).performClick();
		Host.until(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals("com.lh_tavel.obsavo.collect_hotel_refresh")).count() == 2, 10);
		row(list, "北京王府井希尔顿酒店").performClick();
		HotelDetailActivity again = Host.next(list);
		entered(again);
		ImageView fav2 = again.findViewById(R.id.img_fav);
		Host.until(() -> fav2.getDrawable() != null && shadowOf(fav2.getDrawable()).getCreatedFromResId() == R.drawable.collect, 10);
	}

	private static int rows(NewHotelListActivity list) {
		RecyclerView rv = list.findViewById(R.id.rv_swipe);
		return ((com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper) rv.getAdapter()).getOriginAdapter().getItemCount();
	}

	@Test
	public void listPagesByTenAndChecksItsMistakes() {
		fix(30.27, 120.15);
		NewHotelSearchActivity1 search = searchScreen();
		// the fix names the city
		Host.until(() -> text(search, R.id.tv_keyword).equals("杭州"), 10);
		NewHotelListActivity list = list(search, "杭州", "杭州");
		assertTrue(Host.shows(list, "筛选结果 共11家酒店"));
		assertEquals(10, rows(list));
		// a fling to the end loads page 2
		RecyclerView rv = list.findViewById(R.id.rv_swipe);
		rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
		Host.until(() -> rows(list) == 11, 10);
		assertNotNull(row(list, "杭州西湖酒店11号"));

		// signed out, collect asks for login
		own(row(list, "杭州西湖酒店1号"), R.id.collect_pic).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// a keyword that names nothing gets no suggestion (typed on the list's own keyword bar)
		list.findViewById(R.id.rl_keyword).performClick();
		ContentSearchActivity content = Host.next(list);
		EditText ed = content.findViewById(R.id.ed_search);
		ed.requestFocus();
		ed.setText("上海");
		Host.until(() -> find(content.findViewById(R.id.lv_tisp), "上海") != null, 10);
		ed.setText("火星");
		Host.until(() -> find(content.findViewById(R.id.lv_tisp), "上海") == null, 10);
		assertNull(find(content.findViewById(R.id.lv_tisp), "火星"));
		// a city without hotels: the empty list
		ed.setText("成都");
		Host.until(() -> find(content.findViewById(R.id.lv_tisp), "成都") != null, 10);
		tap(content.findViewById(R.id.lv_tisp), "成都");
		Host.until(() -> text(list, R.id.tv_keyword).equals("成都") && Host.shows(list, "筛选结果 共0家酒店"), 10);
		assertEquals(0, rows(list));
		// and no map for it
		list.findViewById(R.id.ll_map).performClick();
		assertEquals(app.getString(R.string.listempty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// a hotel picked by name: it comes first, once, then the hotels around it
		NewHotelListActivity around = list(searchScreen(), "杭州西湖酒店1号", "杭州西湖酒店1号");
		Host.until(() -> Host.shows(around, "筛选结果 共11家酒店"), 10);
		assertEquals(11, rows(around));
		RecyclerView picked = around.findViewById(R.id.rv_swipe);
		String[] first = {"杭州西湖酒店1号", "杭州西湖酒店2号"};
		for (int p = 0; p < first.length; p++) {
			picked.scrollToPosition(p);
			idle();
			assertTrue(first[p], rowHas(own(picked.getLayoutManager().findViewByPosition(p), R.id.main), first[p]));
		}
	}

	@Test
	public void filterScreensNarrowTheList() {
		NewHotelSearchActivity1 search = searchScreen();
		NewHotelListActivity list = list(search, "北京", "北京");
		list.findViewById(R.id.img_filter).performClick();
		HotelFilterActivity filter = Host.next(list);

		filter.findViewById(R.id.rl_brand).performClick();
		BrandFilterActivity brand = Host.next(filter);
		pick(brand.findViewById(R.id.lv_brand), "经济连锁");
		pick(brand.findViewById(R.id.lv_item), "如家");
		brand.findViewById(R.id.tv_confirm).performClick();
		assertTrue(brand.isFinishing());
		assertEquals("如家", text(filter, R.id.tv_brand));

		filter.findViewById(R.id.rl_position).performClick();
		PositionFilterActivity position = Host.next(filter);
		pick(position.findViewById(R.id.lv_item), "市中心");
		assertTrue(position.isFinishing());
		assertEquals("市中心", text(filter, R.id.tv_position));

		filter.findViewById(R.id.btn_confirm).performClick();
		assertTrue(filter.isFinishing());
		Host.until(() -> Host.shows(list, "筛选结果 共1家酒店"), 10);
		assertTrue(Host.shows(list, "北京如家快捷酒店"));
		assertFalse(Host.shows(list, "北京王府井希尔顿酒店"));

		// a price band that nothing in the city has: the empty list
		list.findViewById(R.id.img_filter).performClick();
		HotelFilterActivity again = Host.next(list);
		tap(again, "¥300-600");
		again.findViewById(R.id.btn_confirm).performClick();
		Host.until(() -> Host.shows(list, "筛选结果 共0家酒店"), 10);
	}

	@Test
	public void mapShowsPinsSearchesThisAreaFiltersAndOpensTheDetail() {
		NewHotelSearchActivity1 search = searchScreen();
		NewHotelListActivity list = list(search, "北京", "北京");
		list.findViewById(R.id.ll_map).performClick();
		NewHotelMapActivity map = Host.next(list);
		AMap amap = ((MapView) map.findViewById(R.id.mapview)).getMap();
		Host.until(() -> amap.getMapScreenMarkers().size() == 2, 10);
		assertTrue(Host.shows(map, "筛选结果 共2家酒店"));
		// the second card is picked before a new search: the new first card gets its own price
		((ViewPager) map.findViewById(R.id.vp_info)).setCurrentItem(1);
		Host.until(() -> Host.shows(map, "¥217"), 10);

		// the filter: 五星 only
		map.findViewById(R.id.rl_filter).performClick();
		HotelFilterActivity filter = Host.next(map);
		tap(filter, "五星");
		filter.findViewById(R.id.btn_confirm).performClick();
		Host.until(() -> Host.shows(map, "筛选结果 共1家酒店"), 10);
		assertEquals(1, amap.getMapScreenMarkers().size());
		Host.until(() -> Host.shows(map, "¥1216"), 10);

		// move to the Bund: search this area, the filter kept
		amap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.237, 121.477)));
		Host.until(() -> text(map, R.id.tv_search).equals("搜索该区域"), 10);
		map.findViewById(R.id.tv_search).performClick();
		Host.until(() -> Host.shows(map, "上海外滩华尔道夫"), 10);
		assertEquals(1, amap.getMapScreenMarkers().size());
		Host.until(() -> Host.shows(map, "¥2261"), 10);

		// the card opens the detail
		tap(map, "上海外滩华尔道夫");
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("203", ((CommentIntentBean) detail.getSerializableExtra("detail")).id);
	}

	@Test
	public void detailShowsPhotosInfoCommentsPricesDatesShareAndAirports() {
		fix(35.69, 139.70);
		NewHotelSearchActivity1 search = searchScreen();
		Host.until(() -> "东京".equals(app.getPreference("local.obsavo.CITY")), 10);
		NewHotelListActivity list = list(search, "东京", "东京");
		row(list, "东京新宿格拉斯丽酒店").performClick();
		HotelDetailActivity detail = Host.next(list);
		ViewPager tabs = detail.findViewById(R.id.vp_content);
		// the facts tab: the cheapest room of each supplier, cheapest first
		Host.until(() -> tabs.getAdapter().getCount() == 3 && detail.findViewById(R.id.ll_price) != null
				&& find(detail.findViewById(R.id.ll_price), "¥929") != null, 10);
		assertTrue(rowHas(detail.findViewById(R.id.ll_price), "¥817"));
		assertTrue(rowHas(detail.findViewById(R.id.ll_price), "¥860"));
		assertTrue(Host.shows(detail, "东京新宿格拉斯丽酒店，交通便利，设施齐全。"));
		assertTrue(Host.shows(detail, "东京新宿格拉斯丽酒店"));
		assertTrue(Host.shows(detail, "1晚"));
		assertTrue(Host.shows(detail, "免费WiFi")); // the facilities

		// photos
		clickable(detail.findViewById(R.id.banner)).performClick();
		HotelDetailImageActivity photos = Host.next(detail);
		RecyclerView pics = photos.findViewById(R.id.rcy);
		assertEquals(3, ((com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper) pics.getAdapter()).getOriginAdapter().getItemCount());

		// nearest airports for a hotel abroad (POI search of the stored city), navigation stand-in
		tap(detail, "东京中心大道5号");
		Host.until(() -> "已为您搜索到附近机场".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(35.772, AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate().latitude, 1e-6);

		// comments page of the partner
		tabs.setCurrentItem(1, false); // the tab, without the page animation
		Host.until(() -> true, 1);
		WebView web = detail.findViewById(R.id.web_page);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("static/page/comment205.html"));

		// prices per supplier
		tabs.setCurrentItem(2, false); // the tab, without the page animation
		RecyclerView prices = detail.findViewById(R.id.lv_list);
		Host.until(() -> prices.getAdapter().getItemCount() == 6 && Host.shows(detail, "¥860"), 10);
		Host.until(() -> find(prices, "¥817") != null, 5);
		// a supplier's row books on its page
		tap(prices, "¥817");
		NewWebViewActivity agoda = Host.next(detail);
		assertTrue(shadowOf((WebView) agoda.findViewById(R.id.webview)).getLastLoadedUrl().contains("static/page/sup3.html?hotel=205"));
		// its filters: breakfast (the big beds), then also free cancel (none of them), then only free cancel
		detail.findViewById(R.id.ll_breakfast).performClick();
		assertEquals(3, prices.getAdapter().getItemCount());
		detail.findViewById(R.id.ll_free_cancle).performClick();
		assertEquals(0, prices.getAdapter().getItemCount());
		detail.findViewById(R.id.ll_breakfast).performClick();
		assertEquals(3, prices.getAdapter().getItemCount());

		// dates: the calendar is asked with the detail's dates, and its choice reloads the page
		detail.findViewById(R.id.ll_check_in_date).performClick();
		Intent calendar = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewCalendarActivity.class.getName(), calendar.getComponent().getClassName());
		assertTrue(calendar.getBooleanExtra("isDetailEnter", false));
		DafultMessageEvent dates = new DafultMessageEvent();
		dates.TAG = "DetailCalendarActivity"; // what NewCalendarActivity posts for the detail
		dates.checkin = "2027-01-10";
		dates.checkout = "2027-01-13";
		EventBus.getDefault().post(dates);
		Host.until(() -> Host.shows(detail, "3晚") && tabs.getAdapter().getCount() == 3, 10);
		// the tabs are built again for the new dates
		Host.until(() -> detail.findViewById(R.id.lv_list) != prices && detail.findViewById(R.id.lv_list) != null
				&& ((RecyclerView) detail.findViewById(R.id.lv_list)).getAdapter().getItemCount() == 6, 10);

		// share
		detail.findViewById(R.id.img_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.ll_wechat).performClick();
		assertFalse(share.isShowing());

		// signed out, the collect star asks for login
		detail.findViewById(R.id.img_fav).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// the map page: airports again from its navigate button
		tabs.setCurrentItem(0, false); // the tab, without the page animation
		Host.until(() -> detail.findViewById(R.id.img_map) != null && detail.findViewById(R.id.img_map).isShown(), 10);
		detail.findViewById(R.id.img_map).performClick();
		HotelPositionActivity position = Host.next(detail);
		position.findViewById(R.id.btn_daohang).performClick();
		Host.until(() -> AmapNaviPage.getInstance().getLastParams() != null, 10);
		assertEquals("终点", AmapNaviPage.getInstance().getLastParams().getEnd().getName());
	}

	@Test
	public void supplierPriceRowBooksOnThePartnerPageAndAsksBeforeLeaving() {
		NewHotelSearchActivity1 search = searchScreen();
		NewHotelListActivity list = list(search, "北京", "北京");
		Host.until(() -> Host.shows(list, "1216"), 10);
		own(row(list, "北京王府井希尔顿酒店"), R.id.ll_price).performClick();
		NewWebViewActivity web = Host.next(list);
		WebView page = web.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("static/page/sup3.html?hotel=201"));
		RecyclerView suppliers = web.findViewById(R.id.rcy_supplier);
		Host.until(() -> suppliers.getAdapter().getItemCount() == 3 && find(suppliers, "携程") != null, 5);

		// another supplier's tab loads its page
		tap(suppliers, "携程");
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("static/page/sup1.html?hotel=201"));

		// leaving asks first; cancel stays, confirm leaves
		web.findViewById(R.id.img_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要离开当前页面吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_cancle).performClick();
		assertFalse(web.isFinishing());
		web.findViewById(R.id.img_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(web.isFinishing());
	}
}
