/*
 * Starts screens and fragments that no code in the app launches, and checks that they load data,
 * refuse bad input and start the next screens with the expected extras. setUp runs Host.backend,
 * fixes the location at 31.23, 121.47 and grants location, so screens waiting for a fix get one
 * and resolve to the city the tests expect. Fragments without an activity of their own are added
 * to FragHost by host. Most clicks go through tap, which finds a shown view by its exact text,
 * clicks the nearest clickable holder or AdapterView item, and then idles the main looper. Started
 * intents are checked with started, and drain empties the queue before a click whose intent
 * matters.
 */
package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsavo.app.fashion.ConfirmOrderActivity;
import com.obsavo.app.fashion.CustomConfirmOrderActivity;
import com.obsavo.app.fashion.CustomDetailActivity;
import com.obsavo.app.fashion.CustomMadeImgActivity;
import com.obsavo.app.fashion.CustomMadeListActivity;
import com.obsavo.app.fashion.FashionDetailActivity;
import com.obsavo.app.fashion.FashionGalleryActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.fragment.FashionFragment;
import com.obsavo.app.fragment.HomeEvenFragment;
import com.obsavo.app.fragment.HomeViewFragment;
import com.obsavo.app.fragment.HotelSearchFragment;
import com.obsavo.app.home.FunSearchActivity;
import com.obsavo.app.home.HomeSearchActivity;
import com.obsavo.app.home.SearchHotelActivity;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.HotelLoadingActivity;
import com.obsavo.app.hotel.HotelSearch2Activity;
import com.obsavo.app.hotel.HotelSearchActivity;
import com.obsavo.app.hotel.HotelViewActivity;
import com.obsavo.app.hotel.NewHotelListActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity;
import com.obsavo.app.near.NearActivity;
import com.obsavo.app.near.NewNearActivity;
import com.obsavo.app.top.TopListActivity;
import com.obsavo.app.top.TopViewActivity;
import com.obsavo.app.traffic.TrafficSearchActivity;
import com.obsavo.app.two.tab.TabNearActivity;
import com.obsavo.app.two.tab.TabNearActivity2;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.user.MyActivity;
import com.obsavo.app.user.UserHelpActivity;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.webview.EventWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens that nothing in the app opens, started as the host starts a declared Activity: the older
 * city guide home and what it opens, the fashion shop and custom-made goods, the older hotel and fun
 * search screens, near me. Fragments that no activity creates run in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedGuideJobsTest {
	/**
	 * The Robolectric application, cast to the app's class so tests can read and set its stored
	 * preferences.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// Host.fix is called before any screen starts, so the first fix a screen receives is this
		// one.
		Host.fix(31.23, 121.47);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Closes the screens, so that nothing of this test reaches the next. */
	@After
	public void tearDown() {
		Host.reset();
	}

	/** A plain activity for the fragments that no activity of the app creates. */
	public static class FragHost extends FragmentActivity {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			FrameLayout frame = new FrameLayout(this);
			// The frame takes android.R.id.custom so host has a known container id to add
			// fragments into.
			frame.setId(android.R.id.custom);
			setContentView(frame);
		}
	}

	static FragHost host(Fragment fragment) {
		// setup() takes the activity through create, start and resume until it is visible.
		// commitNow then adds the fragment synchronously, so its view exists when host returns.
		FragHost host = Robolectric.buildActivity(FragHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
		return host;
	}

	/** Forgets the activities that earlier steps asked for (Robolectric keeps one queue). */
	static void drain(Activity a) {
		// The empty body is deliberate: each loop test removes one intent, until none is left.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	/** Finds the shown TextView whose whole text is the given one. */
	static TextView text(View v, String text) {
		// A hidden view hides its whole subtree, so returning early skips its children.
		if (!v.isShown()) return null;
		// Unlike the helpers that match part of a text, this needs the whole text to be equal.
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
		// Waits for the label to show before it is looked up.
		Host.until(() -> text(root, label) != null, 10);
		View v = text(root, label);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// The row's adapter position and item id are passed, as a real tap on that row would
			// give them.
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		// Runs work posted by the click, such as a finish or a list refresh, before tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// A missing intent is compared as null against the class name, so the failure names the
		// expected screen instead of throwing NullPointerException.
		assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	@Test
	public void cityGuideHomeOpensItsScreensAndSwitchesTheCity() {
		MainActivity signedOut = Host.start(new Intent(app, MainActivity.class));
		// Signed out, the city guide starts the sign-in screen straight away.
		started(signedOut, UserSigninActivity2.class);
		signedOut.findViewById(R.id.btnMy).performClick();
		// The my button shows the sign-in panel in place, and cancel hides it again.
		assertTrue(signedOut.findViewById(R.id.llayoutSigin).isShown());
		signedOut.findViewById(R.id.btnCancel2).performClick();
		assertFalse(signedOut.findViewById(R.id.llayoutSigin).isShown());
		drain(signedOut);

		Host.signIn("13800000001");
		MainActivity main = Host.start(new Intent(app, MainActivity.class));
		TextView city = main.findViewById(R.id.textCity);
		Host.until(() -> "上海".equals(city.getText().toString()), 10);
		// Resolving the fixed location stores the city's id, 2, along with its name.
		assertEquals("2", app.getPreference("local.obsavo.city"));

		main.findViewById(R.id.llayoutCity).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The city picker is told the current city through the first extra.
		assertEquals(2, pick.getIntExtra("first", 0));
		SelectCityActivity select = Host.start(pick);
		// as a user, wait for the screen's own fix: it searches again with the typed word when the fix comes
		Host.until(() -> Host.shows(select, "当前城市："), 10);
		EditText search = select.findViewById(R.id.editSearch);
		// A name that matches no city gives the not-found toast and leaves the screen open.
		search.setText("火星");
		select.findViewById(R.id.btn_search).performClick();
		Host.until(() -> "未搜索到您指定的城市！".equals(ShadowToast.getTextOfLatestToast()), 10);
		// Idles before the next search so the first search's posted work is finished.
		shadowOf(Looper.getMainLooper()).idle();
		search.setText("北京");
		select.findViewById(R.id.btn_search).performClick();
		tap(select, "北京");
		assertTrue(select.isFinishing());
		// Picking a city stores its id, 1, finishes the picker, and the guide's label follows.
		assertEquals("1", app.getPreference("local.obsavo.city"));
		Host.until(() -> "北京".equals(city.getText().toString()), 10);

		main.findViewById(R.id.btnTop).performClick();
		TopListActivity top = Host.next(main);
		tap(top, "北京十佳景点");
		TopViewActivity ranking = Host.next(top);
		Host.until(() -> Host.shows(ranking, "故宫博物院") && Host.shows(ranking, "颐和园"), 10);

		main.findViewById(R.id.btnMy).performClick();
		MyActivity my = Host.next(main);
		my.findViewById(R.id.llayoutHelp).performClick();
		UserHelpActivity help = Host.next(my);
		Host.until(() -> Host.shows(help, "如何注册"), 10);

		main.findViewById(R.id.btnSearch).performClick();
		SearchActivity searchAll = Host.next(main);
		searchAll.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) searchAll.findViewById(R.id.editSearch)).setText("故宫");
		searchAll.findViewById(R.id.btn_search).performClick();
		// The empty search is refused; with a keyword, the results fill in on the same screen.
		Host.until(() -> Host.shows(searchAll, "故宫博物院"), 10);

		main.findViewById(R.id.btnNearby).performClick();
		// Only the intent is checked; the near screen itself is not started.
		assertEquals(NearActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnTraffic).performClick();
		TrafficSearchActivity traffic = Host.next(main);
		// The traffic screen finishes itself as soon as it has started.
		assertTrue(traffic.isFinishing());

		SelectCityActivity2 cities = Host.start(new Intent(app, SelectCityActivity2.class));
		tap(cities, "广州");
		assertTrue(cities.isFinishing());
		// This picker stores the city name rather than an id, and the guide's label still follows.
		assertEquals("广州", app.getPreference("local.obsavo.cityname"));
		Host.until(() -> "广州".equals(city.getText().toString()), 10);

		// the international tab searches the cities abroad
		SelectCityActivity2 abroad = Host.start(new Intent(app, SelectCityActivity2.class));
		Host.until(() -> Host.shows(abroad, "广州"), 10);
		abroad.findViewById(R.id.textInternation).performClick();
		Host.until(() -> Host.shows(abroad, "东京"), 10);
		((EditText) abroad.findViewById(R.id.editSearch)).setText("大阪");
		abroad.findViewById(R.id.btn_search).performClick();
		Host.until(() -> !abroad.findViewById(R.id.llayoutall).isShown(), 10);
		// The search hides the full list and leaves the match shown.
		assertTrue(Host.shows(abroad, "大阪"));
		// this screen has no list for the side bar's letters to move
		abroad.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A touch at the top-left corner selects the bar's first entry, whose label the dialog
		// TextView then shows.
		assertEquals("热门", ((TextView) abroad.findViewById(R.id.dialog)).getText().toString());
	}

	@Test
	public void fashionGoodsGoFromTheShopThroughColourSizeCountCouponToAnUnpaidOrder() {
		Host.signIn("13800000001");
		FragHost shop = host(new FashionFragment());
		tap(shop, "旅行卫衣");
		Intent open = shadowOf(shop).getNextStartedActivity();
		// The goods id travels as a string extra.
		assertEquals("2", open.getStringExtra("fashion_goods_id"));
		FashionDetailActivity detail = Host.start(open);
		Host.until(() -> Host.shows(detail, "199/件"), 10);
		detail.findViewById(R.id.btn_confirm).performClick();
		// Confirming before a size is chosen is refused.
		assertEquals("请先选择尺寸", ShadowToast.getTextOfLatestToast());
		RecyclerView colours = detail.findViewById(R.id.rcy_color);
		Host.until(() -> colours.getChildCount() == 2, 10);
		// Picks the second of the two colours.
		colours.getChildAt(1).findViewById(R.id.ll_main).performClick();
		tap(detail, "XL");
		detail.findViewById(R.id.tv_add).performClick();
		// With XL chosen, adding is refused for lack of stock, so the count stays at 1.
		assertEquals("商品暂无库存", ShadowToast.getTextOfLatestToast());
		tap(detail, "L");
		detail.findViewById(R.id.tv_cut_down).performClick();
		// With L, decreasing below 1 is refused. Three adds go from 1 to 2 to 3, the third is
		// refused at the stock limit, and one decrease leaves 2.
		assertEquals("已经只有一件商品了哦", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) detail.findViewById(R.id.tv_add).performClick();
		assertEquals("已经到达商品最大库存", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_cut_down).performClick();
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_nummber)).getText().toString());
		detail.findViewById(R.id.btn_confirm).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		// The colour and size ids of the choices go to the order screen as strings.
		assertEquals("22", order.getStringExtra("productColorId"));
		assertEquals("222", order.getStringExtra("productSizeId"));

		ConfirmOrderActivity confirm = Host.start(order);
		Host.until(() -> Host.shows(confirm, "王小明"), 10);
		assertTrue(Host.shows(confirm, "尺寸:L"));
		// 2 × 199 gives ¥398.00 before any coupon.
		assertEquals("¥398.00", ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
		// Retries the click until a popup has been created, because the first clicks may come
		// before the coupons have loaded.
		Host.until(() -> {
			confirm.findViewById(R.id.ll_discount).performClick();
			return shadowOf(app).getLatestPopupWindow() != null;
		}, 10);
		PopupWindow coupons = shadowOf(app).getLatestPopupWindow();
		tap(coupons.getContentView(), "满150减30");
		// The 30-off coupon brings 398 down to ¥368.00.
		Host.until(() -> ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString().equals("¥368.00"), 10);
		confirm.findViewById(R.id.btn_pay).performClick();
		// Payment is cancelled while PayTask is unpaid. The screen finishes, toasts the cancel,
		// and opens the order list.
		Host.until(() -> confirm.isFinishing(), 10);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		Activity orders = Host.next(confirm);
		// The order is listed as unpaid with the total, the discount and the amount due, 398 − 30
		// = 368.
		Host.until(() -> Host.shows(orders, "总价¥398.00，优惠¥30.00，实付款¥368.00"), 10);
		assertTrue(Host.shows(orders, "待支付"));
	}

	static <T> T fragment(FragmentActivity a, Class<T> type) {
		// Returns the first fragment of the type; the test fails when there is none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Types the keyword into the search screen and presses Enter, which hands it back and closes. */
	static void searchFor(HomeSearchActivity search, String keyword) {
		EditText field = search.findViewById(R.id.ed_search);
		field.setText(keyword);
		// Only the key-down event is sent. The screen acts on it by handing the keyword back.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
	}

	@Test
	public void olderSearchScreensHandTheKeywordBackAndSearch() {
		FunSearchActivity fun = Host.start(new Intent(app, FunSearchActivity.class));
		// The pager adapter is set only once the screen has loaded, and its fragments exist after
		// that.
		Host.until(() -> ((ViewPager) fun.findViewById(R.id.vp_content)).getAdapter() != null, 10);
		View sights = fragment(fun, HomeViewFragment.class).getView();
		sights.findViewById(R.id.tv_search).performClick();
		// A search with no keyword is refused.
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());
		// Drained so the next click's intent is the one read.
		drain(fun);
		sights.findViewById(R.id.tv_keyword).performClick();
		Intent ask = shadowOf(fun).getNextStartedActivity();
		// The sights search asks the keyword screen with type 2; the hotel search below uses type
		// 1.
		assertEquals("2", ask.getStringExtra("type"));
		searchFor(Host.start(ask), "故宫");
		// The keyword comes back into the fragment's field before the search is sent.
		assertEquals("故宫", ((TextView) sights.findViewById(R.id.tv_keyword)).getText().toString());
		sights.findViewById(R.id.tv_search).performClick();
		Intent list = started(fun, ViewListActivity.class);
		assertEquals("故宫", list.getStringExtra("keyword"));
		Activity sightsList = Host.start(list);
		Host.until(() -> Host.shows(sightsList, "故宫博物院"), 10);

		NewHotelSearchActivity hotels = Host.start(new Intent(app, NewHotelSearchActivity.class));
		drain(hotels);
		hotels.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());
		hotels.findViewById(R.id.tv_keyword).performClick();
		ask = shadowOf(hotels).getNextStartedActivity();
		assertEquals("1", ask.getStringExtra("type"));
		searchFor(Host.start(ask), "希尔顿");
		hotels.findViewById(R.id.tv_search).performClick();
		list = started(hotels, HotelListActivity.class);
		assertEquals("希尔顿", list.getStringExtra("keyword"));
		Activity hotelList = Host.start(list);
		Host.until(() -> Host.shows(hotelList, "北京王府井希尔顿酒店"), 10);
		// The list holds only hotels matching the keyword.
		assertFalse(Host.shows(hotelList, "上海汉庭酒店"));
	}

	@Test
	public void nearMeListsThePlacesClosestToTheLocationFix() {
		TabNearActivity2 around = Host.start(new Intent(app, TabNearActivity2.class));
		// The fixed location resolves to city 2 and stores the latitude as the string 31.23.
		Host.until(() -> "2".equals(app.getPreference("local.obsavo.city3")), 10);
		assertEquals("31.23", app.getPreference("local.obsavo.lat"));
		Host.until(() -> Host.shows(around, "周边玩乐"), 10);
		drain(around);
		around.findViewById(R.id.imageFoods).performClick();
		Intent foods = started(around, FoodsListActivity.class);
		// The food tile opens the food list with near_type 3.
		assertEquals(3, foods.getIntExtra("near_type", 0));

		NewNearActivity near = Host.start(new Intent(app, NewNearActivity.class));
		Host.until(() -> Host.shows(near, "上海外滩华尔道夫"), 10);
		// Places near the fix are listed with their distance, and places in other cities are left
		// out.
		assertTrue(Host.shows(near, "880m"));
		assertFalse(Host.shows(near, "北京王府井希尔顿酒店"));
		((TabLayout) near.findViewById(R.id.tabLayout)).getTabAt(2).select();
		Host.until(() -> Host.shows(near, "外滩西餐厅"), 10);
		assertTrue(Host.shows(near, "440m"));
		// the sights tab: each place row counts its own sellers
		((TabLayout) near.findViewById(R.id.tabLayout)).getTabAt(1).select();
		View sights = near.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.obsavo.app.fragment.NearViewFragment).findFirst().get().getView();
		// The sights row's text equals a seller count, so it is matched exactly.
		Host.until(() -> text(sights, "1家供应商") != null, 10);

		// A new fix in another city. Starting the first screen again stores city 1, and the near
		// list then shows that city's hotel and drops the Shanghai one.
		Host.fix(39.90, 116.40);
		Host.start(new Intent(app, TabNearActivity2.class));
		Host.until(() -> "1".equals(app.getPreference("local.obsavo.city3")), 10);
		NewNearActivity beijing = Host.start(new Intent(app, NewNearActivity.class));
		Host.until(() -> Host.shows(beijing, "北京王府井希尔顿酒店"), 10);
		assertTrue(Host.shows(beijing, "280m"));
		assertFalse(Host.shows(beijing, "上海外滩华尔道夫"));

		TabNearActivity tiles = Host.start(new Intent(app, TabNearActivity.class));
		drain(tiles);
		tiles.findViewById(R.id.textFoods).performClick();
		// The older tile screen passes type 2 for food, and an empty category for hotels.
		assertEquals(2, started(tiles, FoodsListActivity.class).getIntExtra("type", 0));
		tiles.findViewById(R.id.llayoutHotel).performClick();
		assertEquals("", started(tiles, HotelListActivity.class).getStringExtra("category"));
	}

	@Test
	public void customMadeGoodsGoFromAGalleryPictureThroughTheEditorToAnUnpaidOrder() {
		Host.signIn("13800000001");
		FragHost shop = host(new FashionFragment());
		// The custom-made entry is inside the shop fragment.
		shop.findViewById(R.id.tv_custom_made).performClick();
		CustomMadeListActivity customs = Host.next(shop);
		tap(customs, "情侣T恤");
		Intent open = shadowOf(customs).getNextStartedActivity();
		// Goods id 5 is passed as a string, as for the shop goods.
		assertEquals("5", open.getStringExtra("fashion_goods_id"));
		CustomDetailActivity detail = Host.start(open);
		Host.until(() -> Host.shows(detail, "情侣T恤") && Host.shows(detail, "239/件"), 10);
		detail.findViewById(R.id.btn_confirm).performClick();
		// Confirming before a picture is chosen is refused.
		assertEquals("请先定制图片", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_gallery).performClick();
		FashionGalleryActivity gallery = Host.next(detail);
		// A category is chosen first, then a picture within it. The editor is opened with that
		// picture's URL.
		tap(gallery, "城市");
		tap(gallery, "天安门");
		Intent edit = shadowOf(gallery).getNextStartedActivity();
		assertTrue(edit.getStringExtra("url").endsWith("static/img/gallery4.png"));
		CustomMadeImgActivity editor = Host.start(edit);
		ImageView picture = editor.findViewById(R.id.img_custom_made);
		// Waits up to 15 for the picture to load into the editor.
		Host.until(() -> picture.getDrawable() != null, 15);
		editor.findViewById(R.id.ll_turn_right).performClick();
		editor.findViewById(R.id.img_confirm).performClick();
		// Confirming uploads before it starts the order screen, so the wait uses peek and leaves
		// the intent for started.
		Host.until(() -> shadowOf(editor).peekNextStartedActivity() != null, 15);
		Intent order = started(editor, CustomConfirmOrderActivity.class);
		assertTrue(order.getStringExtra("customPicUrl").contains("static/upload/"));
		assertTrue(order.getStringExtra("previewPicUrl").contains("static/upload/"));
		// The uploaded and preview pictures come back as upload URLs, with the top-left offset
		// 0,0.
		assertEquals("0,0", order.getStringExtra("topLeft"));

		CustomConfirmOrderActivity confirm = Host.start(order);
		Host.until(() -> Host.shows(confirm, "王小明"), 10);
		confirm.findViewById(R.id.btn_pay).performClick();
		// Paying before a size is chosen is refused.
		assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.tv_select_size).performClick();
		View sizes = shadowOf(app).getLatestPopupWindow().getContentView();
		// M and L are both chosen, one piece each, and complete applies them.
		tap(sizes, "M");
		tap(sizes, "L");
		sizes.findViewById(R.id.tv_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two pieces at 239 give ¥478.00.
		assertEquals("¥478.00", ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
		// the coupon that the user's unpaid seed order also holds
		Host.until(() -> {
			confirm.findViewById(R.id.ll_discount).performClick();
			return text(shadowOf(app).getLatestPopupWindow().getContentView(), "满50减10") != null;
		}, 10);
		tap(shadowOf(app).getLatestPopupWindow().getContentView(), "满50减10");
		// The 10-off coupon brings 478 down to ¥468.00.
		assertEquals("¥468.00", ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
		confirm.findViewById(R.id.btn_pay).performClick();
		Host.until(() -> confirm.isFinishing(), 10);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		Activity orders = Host.next(confirm);
		// The unpaid order lists both sizes and the total, discount and amount due.
		Host.until(() -> Host.shows(orders, "尺寸:M") && Host.shows(orders, "尺寸:L"), 10);
		assertTrue(Host.shows(orders, "总价¥478.00，优惠¥10.00，实付款¥468.00"));
	}

	@Test
	public void olderHotelScreensLoadListAndShowHotels() {
		// Location and country are set straight into preferences instead of through a fix.
		app.setPreference("local.obsavo.lat", "31.23");
		app.setPreference("local.obsavo.lng", "121.47");
		app.setPreference("local.obsavo.COUNTRY", "cn");
		CommentIntentBean bean = new CommentIntentBean();
		bean.keyWord = "上海";
		bean.belong = "cn";
		bean.checkIn = "2026-12-20";
		bean.checkOut = "2026-12-21";
		// The search details travel as the serializable detail extra.
		HotelLoadingActivity loading = Host.start(new Intent(app, HotelLoadingActivity.class).putExtra("detail", bean));
		Host.until(() -> shadowOf(loading).peekNextStartedActivity() != null, 10);
		Intent list = started(loading, NewHotelListActivity.class);
		// The loading screen finishes and opens the list. It passes empty as false and totoal as
		// 2, the number of hotels found.
		assertFalse(list.getBooleanExtra("empty", true));
		assertEquals(2, list.getIntExtra("totoal", 0));
		assertTrue(loading.isFinishing());
		Activity hotelList = Host.start(list);
		Host.until(() -> Host.shows(hotelList, "上海外滩华尔道夫"), 10);

		FragHost home = host(new HotelSearchFragment());
		Host.until(() -> Host.shows(home, "携程酒店"), 10);
		drain(home);
		home.findViewById(R.id.btn_search).performClick();
		CommentIntentBean search = (CommentIntentBean) started(home, NewHotelListActivity.class).getSerializableExtra("detail");
		// The search button sends the keyword shown in the fragment's field.
		assertEquals(((TextView) home.findViewById(R.id.tv_keyword)).getText().toString(), search.keyWord);

		// the filter from near me in 杭州
		Activity filter = Host.start(new Intent(app, HotelSearch2Activity.class).putExtra("lat", "30.27").putExtra("lng", "120.15"));
		tap(filter, "经济型");
		filter.findViewById(R.id.btnSub).performClick();
		Intent economy = started(filter, HotelListActivity.class);
		// The economy type is sent as category 51, together with the given coordinates.
		assertEquals("51", economy.getStringExtra("category"));
		Activity hotels = Host.start(economy);
		Host.until(() -> Host.shows(hotels, "杭州西湖酒店"), 10);
		// a search sent before the city's first list has come shows only what it found
		ActivityController<HotelListActivity> early = Robolectric.buildActivity(HotelListActivity.class).create();
		Host.type(early.get(), R.id.et_content, "汉庭");
		early.get().findViewById(R.id.btn_search).performClick();
		early.start().resume().visible();
		Host.until(() -> Host.shows(early.get(), "上海汉庭酒店") && !Host.shows(early.get(), "上海外滩华尔道夫"), 10);
		// Torn down by hand through its controller, because it was not started through Host.
		early.pause().stop().destroy();

		Activity hotel = Host.start(new Intent(app, HotelViewActivity.class).putExtra("id", "203"));
		Host.until(() -> Host.shows(hotel, "上海中心大道3号"), 10);
		// The hotel detail also lists places nearby, such as other hotels and restaurants.
		assertTrue(Host.shows(hotel, "上海汉庭酒店"));
		assertTrue(Host.shows(hotel, "外滩西餐厅"));

		HotelSearchActivity booking = Host.start(new Intent(app, HotelSearchActivity.class));
		Host.until(() -> Host.shows(booking, "入住"), 10);
		// with no flag, the first booking row opens the first-category partner link of type 1
		String[] url = new String[1];
		// performClick is true only when a listener ran. The loop retries until a started intent
		// carries a non-empty url.
		Host.until(() -> booking.findViewById(R.id.llayoutXiecheng2).performClick()
				&& !(url[0] = shadowOf(booking).getNextStartedActivity().getStringExtra("url")).isEmpty(), 10);
		assertTrue(url[0], url[0].endsWith("/static/page/third4.html"));
		booking.findViewById(R.id.llayoutYilong).performClick();
		assertEquals("http://union.elong.com/r/hotel/AFFILIATE_ID", started(booking, WebviewActivity.class).getStringExtra("url"));
		// The home package's SearchActivity is named in full, because SearchActivity alone is the
		// one used by the city guide test.
		Activity homeSearch = Host.start(new Intent(app, com.obsavo.app.home.SearchActivity.class));
		homeSearch.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());
		Activity hotelSearch = Host.start(new Intent(app, SearchHotelActivity.class));
		hotelSearch.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());

		FunSearchActivity fun = Host.start(new Intent(app, FunSearchActivity.class));
		Host.until(() -> ((ViewPager) fun.findViewById(R.id.vp_content)).getAdapter() != null, 10);
		drain(fun);
		View events = fragment(fun, HomeEvenFragment.class).getView();
		events.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入内容进行搜索", ShadowToast.getTextOfLatestToast());
		((TextView) events.findViewById(R.id.tv_keyword)).setText("话剧");
		events.findViewById(R.id.tv_search).performClick();
		// With a keyword, the event search opens the event web view and passes the keyword along.
		assertEquals("话剧", started(fun, EventWebviewActivity.class).getStringExtra("keyword"));
	}
}
