package com.obsavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import android.support.v7.widget.RecyclerView;

import com.obsavo.app.fashion.ConfirmOrderActivity;
import com.obsavo.app.fashion.FashionDetailActivity;
import com.obsavo.app.fragment.FashionFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.obsavo.app.fragment.HomeViewFragment;
import com.obsavo.app.home.FunSearchActivity;
import com.obsavo.app.home.HomeSearchActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.near.NearActivity;
import com.obsavo.app.top.TopListActivity;
import com.obsavo.app.traffic.TrafficSearchActivity;
import com.obsavo.app.top.TopViewActivity;
import com.obsavo.app.user.MyActivity;
import com.obsavo.app.user.UserHelpActivity;
import com.obsavo.app.user.UserSigninActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnreachedGuideJobsTest {
	private MainApplication app;

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	static void dump(Activity a) {
		try { Host.until(() -> false, 2); } catch (AssertionError e) { }
		StringBuilder sb = new StringBuilder();
		dump(a.getWindow().getDecorView(), sb);
		System.out.println("=== " + a.getClass().getName() + " next=" + shadowOf(a).peekNextStartedActivity() + "\n" + sb);
	}

	static void dump(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
	}

	void open(String cls) throws Exception {
		try {
			dump(Host.start(new Intent().setClassName(app, cls)));
		} catch (Throwable t) {
			System.out.println("=== " + cls + " FAILED");
			t.printStackTrace(System.out);
		}
	}

	public static class FragHost extends android.support.v4.app.FragmentActivity {
		@Override
		protected void onCreate(android.os.Bundle b) {
			super.onCreate(b);
			android.widget.FrameLayout f = new android.widget.FrameLayout(this);
			f.setId(android.R.id.custom);
			setContentView(f);
		}
	}

	void frag(android.support.v4.app.Fragment f) {
		try {
			FragHost h = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
			h.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, f).commitNow();
			dump(h);
		} catch (Throwable t) {
			System.out.println("=== " + f + " FAILED");
			t.printStackTrace(System.out);
		}
	}

	/** Forgets the activities that earlier steps asked for (Robolectric keeps one queue). */
	static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** Finds the shown TextView whose whole text is the given one. */
	static TextView text(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = text(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Taps the shown text (or the nearest clickable view holding it), as a finger would. */
	static void tap(Activity a, String label) {
		tap(a.getWindow().getDecorView(), label);
	}

	static void tap(View root, String label) {
		Host.until(() -> text(root, label) != null, 10);
		View v = text(root, label);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	@Test
	public void cityGuideHomeOpensItsScreensAndSwitchesTheCity() {
		MainActivity signedOut = Host.start(new Intent(app, MainActivity.class));
		started(signedOut, UserSigninActivity2.class);
		signedOut.findViewById(R.id.btnMy).performClick();
		assertTrue(signedOut.findViewById(R.id.llayoutSigin).isShown());
		signedOut.findViewById(R.id.btnCancel2).performClick();
		assertFalse(signedOut.findViewById(R.id.llayoutSigin).isShown());
		drain(signedOut);

		Host.signIn("13800000001");
		MainActivity main = Host.start(new Intent(app, MainActivity.class));
		TextView city = main.findViewById(R.id.textCity);
		Host.until(() -> "上海".equals(city.getText().toString()), 10);
		assertEquals("2", app.getPreference("local.obsavo.city"));

		main.findViewById(R.id.llayoutCity).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(2, pick.getIntExtra("first", 0));
		SelectCityActivity select = Host.start(pick);
		dump(select);
		EditText search = select.findViewById(R.id.editSearch);
		search.setText("火星");
		select.findViewById(R.id.btn_search).performClick();
		Host.until(() -> "未搜索到您指定的城市！".equals(ShadowToast.getTextOfLatestToast()), 10);
		search.setText("北京");
		select.findViewById(R.id.btn_search).performClick();
		tap(select, "北京");
		assertTrue(select.isFinishing());
		assertEquals("1", app.getPreference("local.obsavo.city"));
		Host.until(() -> "北京".equals(city.getText().toString()), 10);

		main.findViewById(R.id.btnTop).performClick();
		TopListActivity top = Host.next(main);
		tap(top, "北京十佳景点");
		TopViewActivity ranking = Host.next(top);
		dump(ranking);

		main.findViewById(R.id.btnMy).performClick();
		MyActivity my = Host.next(main);
		my.findViewById(R.id.llayoutHelp).performClick();
		UserHelpActivity help = Host.next(my);
		Host.until(() -> Host.shows(help, "如何注册"), 10);

		main.findViewById(R.id.btnSearch).performClick();
		SearchActivity searchAll = Host.next(main);
		searchAll.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) searchAll.findViewById(R.id.editSearch)).setText("外滩");
		searchAll.findViewById(R.id.btn_search).performClick();
		dump(searchAll);

		main.findViewById(R.id.btnNearby).performClick();
		assertEquals(NearActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnTraffic).performClick();
		TrafficSearchActivity traffic = Host.next(main);
		traffic.findViewById(R.id.tv_Birthland).performClick();
		Intent from = shadowOf(traffic).getNextStartedActivity();
		assertEquals("from", from.getStringExtra("city_flag"));
		SelectCityActivity2 cities = Host.start(from);
		tap(cities, "广州");
		assertTrue(cities.isFinishing());
		Host.until(() -> "广州".equals(((TextView) traffic.findViewById(R.id.tv_Birthland)).getText().toString()), 10);
		traffic.findViewById(R.id.tv_search).performClick();
		Host.until(() -> shadowOf(traffic).peekNextStartedActivity() != null, 10);
		Intent web = shadowOf(traffic).getNextStartedActivity();
		dump(traffic);
		System.out.println("WEB " + web + " " + web.getExtras());
	}

	@Test
	public void fashionGoodsGoFromTheShopThroughColourSizeCountCouponToAnUnpaidOrder() {
		Host.signIn("13800000001");
		FragHost shop = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
		shop.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new FashionFragment()).commitNow();
		tap(shop, "旅行卫衣");
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("fashion_goods_id"));
		FashionDetailActivity detail = Host.start(open);
		dump(detail);
		detail.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请先选择尺寸", ShadowToast.getTextOfLatestToast());
		RecyclerView colours = detail.findViewById(R.id.rcy_color);
		Host.until(() -> colours.getChildCount() == 2, 10);
		colours.getChildAt(1).findViewById(R.id.ll_main).performClick();
		tap(detail, "L");
		for (int i = 0; i < 3; i++) detail.findViewById(R.id.tv_add).performClick();
		assertEquals("已经到达商品最大库存", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_cut_down).performClick();
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_nummber)).getText().toString());
		detail.findViewById(R.id.btn_confirm).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals("22", order.getStringExtra("productColorId"));
		assertEquals("222", order.getStringExtra("productSizeId"));

		ConfirmOrderActivity confirm = Host.start(order);
		Host.until(() -> Host.shows(confirm, "王小明"), 10);
		dump(confirm);
		confirm.findViewById(R.id.ll_discount).performClick();
		android.widget.PopupWindow coupons = shadowOf(app).getLatestPopupWindow();
		tap(coupons.getContentView(), "满150减30");
		Host.until(() -> ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString().equals("¥368.0"), 10);
		confirm.findViewById(R.id.btn_pay).performClick();
		Host.until(() -> confirm.isFinishing(), 10);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		Activity orders = Host.next(confirm);
		dump(orders);
	}

	static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Types the keyword into the search screen and presses Enter, which hands it back and closes. */
	static void searchFor(HomeSearchActivity search, String keyword) {
		EditText field = search.findViewById(R.id.ed_search);
		field.setText(keyword);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
	}

	@Test
	public void olderSearchScreensHandTheKeywordBackAndSearch() {
		FunSearchActivity fun = Host.start(new Intent(app, FunSearchActivity.class));
		Host.until(() -> ((ViewPager) fun.findViewById(R.id.vp_content)).getAdapter() != null, 10);
		View sights = fragment(fun, HomeViewFragment.class).getView();
		sights.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());
		drain(fun);
		sights.findViewById(R.id.tv_keyword).performClick();
		Intent ask = shadowOf(fun).getNextStartedActivity();
		assertEquals("2", ask.getStringExtra("type"));
		searchFor(Host.start(ask), "故宫");
		assertEquals("故宫", ((TextView) sights.findViewById(R.id.tv_keyword)).getText().toString());
		sights.findViewById(R.id.tv_search).performClick();
		Intent list = started(fun, ViewListActivity.class);
		assertEquals("故宫", list.getStringExtra("keyword"));
		dump(Host.start(list));

		NewHotelSearchActivity hotels = Host.start(new Intent(app, NewHotelSearchActivity.class));
		drain(hotels);
		hotels.findViewById(R.id.tv_search).performClick();
		dump(hotels);
		hotels.findViewById(R.id.tv_keyword).performClick();
		ask = shadowOf(hotels).getNextStartedActivity();
		assertEquals("1", ask.getStringExtra("type"));
		searchFor(Host.start(ask), "希尔顿");
		hotels.findViewById(R.id.tv_search).performClick();
		list = started(hotels, HotelListActivity.class);
		assertEquals("希尔顿", list.getStringExtra("keyword"));
		dump(Host.start(list));
	}

	@Test
	public void explore40() throws Exception {
		Host.signIn("13800000001");
		frag(new com.obsavo.app.fragment.FashionFragment());
		for (String c : new String[] {"fashion.CustomMadeListActivity", "fashion.CustomDetailActivity", "fashion.FashionGalleryActivity", "fashion.CustomMadeImgActivity", "fashion.CustomConfirmOrderActivity", "fashion.FashionDetailActivity", "fashion.ConfirmOrderActivity"})
			open("com.obsavo.app." + c);
	}

	@Test
	public void explore41() throws Exception {
		Host.signIn("13800000001");
		frag(new com.obsavo.app.fragment.HotelSearchFragment());
		for (String c : new String[] {"hotel.HotelSearchActivity", "hotel.HotelSearch2Activity", "hotel.NewHotelSearchActivity", "hotel.HotelLoadingActivity", "hotel.HotelViewActivity", "home.FunSearchActivity", "home.HomeSearchActivity", "home.SearchActivity", "home.SearchHotelActivity"})
			open("com.obsavo.app." + c);
	}

	@Test
	public void explore42() throws Exception {
		Host.signIn("13800000001");
		for (String c : new String[] {"near.NewNearActivity", "two.tab.TabNearActivity", "two.tab.TabNearActivity2"})
			open("com.obsavo.app." + c);
	}

	@Test
	public void explore39() throws Exception {
		Host.signIn("13800000001");
		for (String c : new String[] {"MainActivity", "SelectCityActivity", "SelectCityActivity2", "SearchActivity", "near.NearActivity", "top.TopListActivity", "top.TopViewActivity", "user.MyActivity", "user.UserHelpActivity", "traffic.TrafficSearchActivity"})
			open("com.obsavo.app." + c);
	}
}
