/*
 * Robolectric tests that drive the goods tab's screens against the local backend server, which
 * Host.backend starts in setUp. Each test starts screens through Host.start or Host.next and waits
 * with Host.until while the main looper runs. The helpers find text by walking the shown view
 * tree, then click the nearest ancestor that has the given id. Started screens are checked through
 * the intents queued on each shadow activity, and results are handed back with receiveResult.
 * tearDown's Host.reset closes every screen so timers and subscriptions end before the next test.
 */
package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavo.app.fragment.CommodityHomeListFragment;
import com.obsavo.app.fragment.NewShopFragment;
import com.obsavo.app.goods.GoodsDetailActivity;
import com.obsavo.app.goods.PddGoodsListActivity;
import com.obsavo.app.hotel.NewHotelSearchActivity1;
import com.obsavo.app.shop.BrandSearchActivity;
import com.obsavo.app.shop.BrandShowActivity;
import com.obsavo.app.shop.FindGoodCommodityActivity;
import com.obsavo.app.shop.NewShopListActivity;
import com.obsavo.app.shop.ShopCommoditySearchActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.webview.NormalWebviewActivity;
import com.obsavo.app.webview.PddWebviewActivity;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Browse, search, detail, good finds, brands and partner sites of the goods tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsJobsTest {
	/**
	 * The Robolectric application of the running sandbox, set in setUp and used as the context of
	 * intents that tests build themselves.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		// Runs before any screen is built, so the obsavo.backend system property already names
		// this sandbox's server when the app first reads its setting.
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// The shadow application answers permission checks from this grant list, so screens that
		// ask for location find both permissions held.
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Closes the screens, so that nothing of this test reaches the next. */
	@After
	public void tearDown() {
		// Host.reset first runs the looper for about 500 ms so late answers land, then pauses,
		// stops and destroys each controller it started.
		Host.reset();
	}

	/** The shown TextView under the view that holds the text, or null. */
	private static TextView text(View view, String text) {
		// A hidden view ends the search of its whole subtree, so text on an off-screen pager page
		// or in a closed drawer is never matched.
		if (!view.isShown()) {
			return null;
		}
		// The match is by contains, not equality, and the first hit in depth-first child order
		// wins: searching "手机" also finds "iPhone 15 手机壳".
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean shows(View root, String text) {
		// Idling first applies posted layout and adapter updates, so the tree reflects what the
		// last action caused.
		shadowOf(Looper.getMainLooper()).idle();
		return text(root, text) != null;
	}

	/** Waits for the text under root, then taps the item around it (its nearest ancestor with the id). */
	private static void tap(View root, String shown, int itemId) {
		// Waits up to 10 seconds for the text, then looks it up again because the lambda keeps no
		// result; an ancestor with itemId must exist above the found TextView.
		Host.until(() -> text(root, shown) != null, 10);
		View v = text(root, shown);
		while (v.getId() != itemId) {
			v = (View) v.getParent();
		}
		v.performClick();
		// The idle runs whatever the click handler posted, such as a request callback or a page
		// change, before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity activity, String shown, int itemId) {
		tap(activity.getWindow().getDecorView(), shown, itemId);
	}

	/** The next activity started (the host keeps one queue for all activities). */
	private static Intent started(Activity from) {
		// Peeking leaves the intent queued and getNextStartedActivity removes it, so each call
		// yields the following start in order.
		Host.until(() -> shadowOf(from).peekNextStartedActivity() != null, 10);
		return shadowOf(from).getNextStartedActivity();
	}

	private static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type.getName(), started(from).getComponent().getClassName());
	}

	/** The next activity started for a result, of the type (passing over those started without one). */
	private static ShadowActivity.IntentForResult forResult(Activity from, Class<?> type) {
		// On each poll, a for-result intent at the head that names another class is dropped, so an
		// unrelated start queued earlier cannot block the wanted one.
		Host.until(() -> {
			ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
			if (next != null && !next.intent.getComponent().getClassName().equals(type.getName())) {
				shadowOf(from).getNextStartedActivityForResult();
			}
			return next != null && next.intent.getComponent().getClassName().equals(type.getName());
		}, 10);
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** What the partner's authorisation page does when the user agrees there. */
	private static void agreeOnPage(String url) throws Exception {
		// Only the GET request matters here; the body is read to the end so the request completes,
		// then dropped.
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
	}

	private static void confirmDialog(String message) {
		// Takes the most recent dialog; callers wait or act so that it is the confirmation with
		// tv_content and btn_confirm, and the click on btn_confirm runs its confirm handler.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** Scrolls the list to its end as a fling would, so it asks for the next page. */
	private static void scrollToEnd(SwipeMenuRecyclerView list) {
		// Targets the adapter's last position; the idle lets the scroll settle so the list's
		// load-more check sees the end reached.
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the window frame by frame (the drawer slides as it is drawn) until the condition holds. */
	private static void drawn(Activity activity, BooleanSupplier condition) {
		// 720 by 1280 pixels is the 360dp by 640dp screen of the xhdpi qualifier at a density of
		// 2, so the drawer lays out as on the configured screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		Host.until(() -> {
			// Each draw advances the drawer's slide a step; the condition is checked after every
			// frame until it holds or 10 seconds pass.
			activity.getWindow().getDecorView().draw(canvas);
			return condition.getAsBoolean();
		}, 10);
	}

	private static void search(ShopCommoditySearchActivity page, String keyword) {
		EditText ed = page.findViewById(R.id.ed_search);
		ed.setText(keyword);
		// Only an ACTION_DOWN Enter event is sent, and callers expect the search to have run by
		// then.
		ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private HomeActivity home() {
		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		// A product name from the first page of the feed is the sign that the home screen has
		// loaded its data.
		Host.until(() -> Host.shows(home, "iPhone 15 手机壳"), 10);
		return home;
	}

	/**
	 * Searches only the parent's child fragment manager and fails the test with the type's name
	 * when no fragment matches.
	 */
	private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Looks among the home activity's top-level fragments, where the shop tab lives.
	 */
	private static NewShopFragment shop(HomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewShopFragment) {
				return (NewShopFragment) f;
			}
		}
		throw new AssertionError("no shop tab");
	}

	@Test
	public void goodsTabShowsCategoriesHeaderAndPagesOnScroll() {
		HomeActivity home = home();
		for (String shown : new String[]{"精选", "为你推荐", "美妆", "数码", "食品", "发现好物", "好物推荐", "品牌", "Apple", "兰蔻",
				"唯品会", "华为手环", "249.0", "7000 销量"}) {
			assertTrue(shown, Host.shows(home, shown));
		}

		View first = child(shop(home), CommodityHomeListFragment.class).getView();
		SwipeMenuRecyclerView grid = first.findViewById(R.id.rcy_commodity);
		// The first page holds 11 items; scrolling to the end loads a second page that adds one,
		// giving 12.
		assertEquals(11, grid.getOriginAdapter().getItemCount());
		scrollToEnd(grid);
		Host.until(() -> grid.getOriginAdapter().getItemCount() == 12, 10);
		assertTrue(shows(first, "华为手机充电器"));

		// Tapping the tab moves the category pager from item 0 to item 1.
		tap(home, "美妆", R.id.main);
		ViewPager pages = shop(home).getView().findViewById(R.id.vp_content);
		assertEquals(1, pages.getCurrentItem());
		Host.until(() -> Host.shows(home, "兰蔻小黑瓶精华"), 10);
		assertTrue(Host.shows(home, "雅诗兰黛眼霜"));
		assertTrue(Host.shows(home, "760.0"));
		// The first page's items are now off-screen, so isShown hides them from the search.
		assertFalse(Host.shows(home, "华为手环"));
		tap(home, "兰蔻小黑瓶精华", R.id.main);
		Intent detail = started(home);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("goodsId"));
	}

	@Test
	public void searchByKeywordPlatformAndBrandThenOpenThePartnerPage() throws Exception {
		// Signing in beforehand stores the token, so the 拼多多 source asks for authorisation instead
		// of login.
		Host.signIn("13800000002");
		HomeActivity home = home();
		home.findViewById(R.id.ll_keyword).performClick();
		ShopCommoditySearchActivity searchPage = Host.next(home);
		Host.until(() -> Host.shows(searchPage, "良品铺子零食大礼包"), 10);
		assertTrue(Host.shows(searchPage, "手机壳"));
		// No search has been made yet, so the history block stays hidden.
		assertFalse(searchPage.findViewById(R.id.ll_his).isShown());
		search(searchPage, "手机");
		// The search page closes itself once it opens the result list.
		assertTrue(searchPage.isFinishing());
		NewShopListActivity list = Host.next(searchPage);
		assertEquals("手机", ((TextView) list.findViewById(R.id.tv_keyword)).getText().toString());

		// the first platform, 拼多多, asks for the user's authorisation first
		Host.until(() -> Host.shows(list, "淘宝"), 10);
		// Another dialog may be the latest one for a while, so the wait is for one that has
		// tv_content.
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null, 10);
		confirmDialog("搜索拼多多商品需要您的授权，是否前往授权");
		// The confirm button has already queued the start of the authorisation page for a result.
		ShadowActivity.IntentForResult auth = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PddWebviewActivity.class.getName(), auth.intent.getComponent().getClassName());
		// The agreement request goes out before the page opens, so the page's answer already
		// reflects it.
		agreeOnPage(auth.intent.getStringExtra("url"));
		PddWebviewActivity authPage = Host.start(auth.intent);
		authPage.finish();
		// Robolectric does not hand results between separately built activities, so the page's
		// result code is passed back to the list by hand.
		shadowOf(list).receiveResult(auth.intent, shadowOf(authPage).getResultCode(), null);
		Host.until(() -> Host.shows(list, "华为手机充电器"), 10);
		assertTrue(Host.shows(list, "iPhone 15 手机壳 磁吸"));
		assertTrue(Host.shows(list, "拼多多¥199.00"));
		assertFalse(Host.shows(list, "华为 Mate 60 手机"));

		// Switching to 淘宝 replaces the 拼多多 results: the charger is gone and the phone appears.
		tap(list, "淘宝", R.id.tv_source_name);
		Host.until(() -> Host.shows(list, "华为 Mate 60 手机"), 10);
		assertTrue(Host.shows(list, "iPhone 15 手机壳"));
		assertTrue(Host.shows(list, "iPhone 15 手机"));
		assertFalse(Host.shows(list, "华为手机充电器"));

		DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
		list.findViewById(R.id.tv_filter).performClick();
		// The drawer opens only as frames are drawn, so the window is drawn until the right drawer
		// reports open.
		drawn(list, () -> drawer.isDrawerOpen(Gravity.RIGHT));
		View brands = list.findViewById(R.id.rcy_brand);
		tap(brands, "华为", R.id.ll_parent);
		list.findViewById(R.id.tv_confirm).performClick();
		// After confirm, the wait is for the drawer to be fully off-screen, not just closing.
		drawn(list, () -> !drawer.isDrawerVisible(Gravity.RIGHT));
		// The brand filter removes the non-Huawei phone from the list.
		Host.until(() -> !Host.shows(list, "iPhone 15 手机"), 10);
		assertTrue(Host.shows(list, "华为 Mate 60 手机"));

		tap(list, "华为 Mate 60 手机", R.id.ll_main);
		Intent partner = started(list);
		assertEquals(ShopWebviewActivity.class.getName(), partner.getComponent().getClassName());
		assertTrue(partner.getStringExtra("url").endsWith("static/page/goods10.html"));

		// the keyword is kept in the history of the search page
		ShopCommoditySearchActivity again = Host.start(new Intent(app, ShopCommoditySearchActivity.class));
		View history = again.findViewById(R.id.fvg_his);
		assertTrue(shows(history, "手机"));
		text(history, "手机").performClick();
		// Tapping a history entry opens the result list with that entry as the keyWord extra.
		assertEquals("手机", started(again).getStringExtra("keyWord"));
	}

	@Test
	public void filterResetAfterASearchWithoutResults() {
		// No result for this keyword, so the filter drawer is reset while the list is empty.
		ShopCommoditySearchActivity searchPage = Host.start(new Intent(app, ShopCommoditySearchActivity.class));
		search(searchPage, "无此商品");
		NewShopListActivity list = Host.next(searchPage);
		tap(list, "淘宝", R.id.tv_source_name);
		list.findViewById(R.id.tv_filter).performClick();
		list.findViewById(R.id.tv_reset).performClick();
		// The test passes when reset throws nothing and the screen stays open.
		assertFalse(list.isFinishing());
	}

	@Test
	public void goodsDetailComparesPlatformsAndOpensTheirPages() throws Exception {
		Host.signIn("13800000003");
		HomeActivity home = home();
		tap(home, "iPhone 15 手机壳", R.id.main);
		GoodsDetailActivity detail = Host.next(home);
		// The live price line is the last part filled in, so the other fields are checked after
		// it.
		Host.until(() -> Host.shows(detail, "直播价 丨 ¥39.0"), 10);
		for (String shown : new String[]{"iPhone 15 手机壳", "8001 销量", "防摔硅胶", "主播小美", "上淘宝，淘到你说好", "¥39.0起",
				"拼着买，才便宜", "¥49.0起", "不服每一份热爱", "¥54.0", "Apple 充电器 20W", "质量不错，物流很快"}) {
			assertTrue(shown, Host.shows(detail, shown));
		}

		tap(detail, "不服每一份热爱", R.id.main);
		Intent jd = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopWebviewActivity.class.getName(), jd.getComponent().getClassName());
		// The 京东 row opens the web page with platform=3 appended.
		assertTrue(jd.getStringExtra("url").endsWith("static/page/goods1.html?platform=3"));

		// 拼多多 needs the user's authorisation once; after it the row opens that platform's list
		tap(detail, "拼着买，才便宜", R.id.main);
		// Unrelated for-result starts queued before the authorisation page are passed over.
		ShadowActivity.IntentForResult auth = forResult(detail, PddWebviewActivity.class);
		assertEquals(PddWebviewActivity.class.getName(), auth.intent.getComponent().getClassName());
		agreeOnPage(auth.intent.getStringExtra("url"));
		// The tap also queued a plain start, which is removed so the later check sees only new
		// starts.
		shadowOf(detail).getNextStartedActivity();
		PddWebviewActivity authPage = Host.start(auth.intent);
		authPage.finish();
		shadowOf(detail).receiveResult(auth.intent, shadowOf(authPage).getResultCode(), null);
		// The looper runs for about one second after the result is returned, so any start it
		// triggers has time to happen.
		long answered = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > answered, 5);
		// Returning from authorisation opens nothing by itself; the row must be tapped again.
		assertNull(shadowOf(detail).getNextStartedActivity());
		tap(detail, "拼着买，才便宜", R.id.main);
		Intent pdd = started(detail);
		assertEquals("iPhone 15 手机壳", pdd.getStringExtra("searchKey"));
		// The 拼多多 row carries source id 1 along with the product name as the search key.
		assertEquals("1", pdd.getStringExtra("sourceId"));
		PddGoodsListActivity platforms = Host.start(pdd);
		Host.until(() -> Host.shows(platforms, "iPhone 15 手机壳 磁吸"), 10);
		assertTrue(Host.shows(platforms, "拼多多旗舰店"));
		assertTrue(Host.shows(platforms, "¥69.00"));
		tap(platforms, "iPhone 15 手机壳 磁吸", R.id.main);
		Intent pddPage = started(platforms);
		assertEquals(ShopWebviewActivity.class.getName(), pddPage.getComponent().getClassName());
		assertTrue(pddPage.getStringExtra("url").endsWith("static/page/goods14.html"));

		// The 淘宝 switch reloads the list with that platform's offers, so the 磁吸 item leaves.
		platforms.findViewById(R.id.tv_tb).performClick();
		Host.until(() -> Host.shows(platforms, "淘宝旗舰店"), 10);
		assertFalse(Host.shows(platforms, "磁吸"));
		tap(platforms, "iPhone 15 手机壳", R.id.main);
		assertTrue(started(platforms).getStringExtra("url").endsWith("static/page/goods1.html"));
	}

	@Test
	public void findGoodThingsPagesOnScrollAndOpensTheCouponPage() {
		HomeActivity home = home();
		home.findViewById(R.id.ll_find_good).performClick();
		FindGoodCommodityActivity find = Host.next(home);
		Host.until(() -> Host.shows(find, "iPhone 15 手机壳"), 10);
		assertTrue(Host.shows(find, "淘宝¥59.00"));
		assertTrue(Host.shows(find, "20 券"));

		tap(find, "兰蔻小黑瓶精华", R.id.main);
		Intent coupon = shadowOf(find).getNextStartedActivity();
		assertEquals(ShopWebviewActivity.class.getName(), coupon.getComponent().getClassName());
		assertTrue(coupon.getStringExtra("url").endsWith("static/page/goods2.html"));
		// 京东 goods go through the JD app; without it they open in the web view
		tap(find, "华为蓝牙耳机", R.id.main);
		assertTrue(started(find).getStringExtra("url").endsWith("static/page/goods4.html"));

		SwipeMenuRecyclerView list = find.findViewById(R.id.rcy);
		// The first page holds 10 items; the second page adds 8, giving 18.
		assertEquals(10, list.getOriginAdapter().getItemCount());
		scrollToEnd(list);
		Host.until(() -> list.getOriginAdapter().getItemCount() == 18, 10);
	}

	private static String firstGoods(BrandShowActivity brands) {
		SwipeMenuRecyclerView goods = brands.findViewById(R.id.rcy_goods);
		// Reads the first attached row of the list, which is the topmost row shown.
		return ((TextView) goods.getChildAt(0).findViewById(R.id.tv_live_goods_name)).getText().toString();
	}

	@Test
	public void brandsShowTheirGoodsSortedAndTheBrandPickedInSearch() {
		HomeActivity home = home();
		home.findViewById(R.id.ll_brand).performClick();
		BrandShowActivity brands = Host.next(home);
		Host.until(() -> Host.shows(brands, "iPhone 15 手机壳"), 10);
		assertTrue(Host.shows(brands, "Apple 充电器 20W"));
		assertTrue(Host.shows(brands, "兰蔻"));
		assertFalse(Host.shows(brands, "华为手环"));

		// each choice is answered before the next, as a user sees the list change
		brands.findViewById(R.id.rl_sales_condition).performClick();
		Host.until(() -> "iPhone 15 手机".equals(firstGoods(brands)), 10);
		brands.findViewById(R.id.rl_price_condition).performClick();
		Host.until(() -> "iPhone 15 手机壳".equals(firstGoods(brands)), 10);
		// A second click on price reverses the order, bringing the phone back to the top.
		brands.findViewById(R.id.rl_price_condition).performClick();
		Host.until(() -> "iPhone 15 手机".equals(firstGoods(brands)), 10);

		// Picking the Huawei brand tab swaps the goods for that brand's items.
		tap(brands.findViewById(R.id.rcy_brand), "华为", R.id.main);
		Host.until(() -> Host.shows(brands, "华为手环"), 10);
		assertFalse(Host.shows(brands, "Apple 充电器 20W"));

		brands.findViewById(R.id.img_brand_search).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(brands).getNextStartedActivityForResult();
		BrandSearchActivity search = Host.start(asked.intent);
		Host.until(() -> Host.shows(search, "Apple"), 10);
		// Picking the letter L narrows the brand list to brands under that letter, so Apple leaves
		// it.
		tap(search.findViewById(R.id.rcy_letters), "L", R.id.tv_letter);
		Host.until(() -> Host.shows(search, "良品铺子"), 10);
		assertTrue(Host.shows(search, "兰蔻"));
		assertFalse(Host.shows(search, "Apple"));
		((EditText) search.findViewById(R.id.ed_search)).setText("雅诗");
		tap(search.findViewById(R.id.rcy_fuzzy_query), "雅诗兰黛", R.id.main);
		assertTrue(search.isFinishing());
		// The picked brand returns to the caller as brandId 5 in the result intent.
		assertEquals("5", shadowOf(search).getResultIntent().getStringExtra("brandId"));
		// The result is handed back by hand, as Robolectric does not deliver it between separately
		// built activities.
		shadowOf(brands).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		Host.until(() -> Host.shows(brands, "雅诗兰黛小棕瓶"), 10);
		assertTrue(Host.shows(brands, "雅诗兰黛眼霜"));
		assertFalse(Host.shows(brands, "华为手环"));
		tap(brands, "雅诗兰黛眼霜", R.id.main);
		Intent detail = shadowOf(brands).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("goodsId"));

		// brands picked before lead the tabs the next time
		BrandShowActivity again = Host.start(new Intent(app, BrandShowActivity.class));
		Host.until(() -> Host.shows(again, "雅诗兰黛小棕瓶"), 10);
		// The brand picked earlier now comes first among the brand tabs of a new screen.
		TextView firstTab = ((ViewGroup) again.findViewById(R.id.rcy_brand)).getChildAt(0).findViewById(R.id.tv_brand);
		assertEquals("雅诗兰黛", firstTab.getText().toString());
	}

	@Test
	public void partnerTilesOpenTheirSites() {
		HomeActivity home = home();
		RecyclerView tiles = home.findViewById(R.id.rcy_third);
		tap(tiles, "京东", R.id.main);
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopWebviewActivity.class.getName(), site.getComponent().getClassName());
		String url = site.getStringExtra("url");
		// The tile's URL is the backend's address plus the page path, with nothing added.
		assertEquals(Host.backend().url() + "static/page/src2.html", url);
		ShopWebviewActivity shop = Host.start(site);
		// The web view loads exactly the URL it was given.
		assertEquals(url, shadowOf((WebView) shop.findViewById(R.id.webview_content)).getLastLoadedUrl());

		// The 酒店 tile is last, so the list is scrolled for its row to be bound before the tap.
		tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
		tap(tiles, "酒店", R.id.main);
		NewHotelSearchActivity1 hotels = Host.next(home);
		tap(hotels, "携程酒店", R.id.main);
		Intent partner = shadowOf(hotels).getNextStartedActivity();
		assertEquals(NormalWebviewActivity.class.getName(), partner.getComponent().getClassName());
		NormalWebviewActivity page = Host.start(partner);
		assertEquals(Host.backend().url() + "static/page/partner1.html",
				shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
	}

	@Test
	public void pddSearchAndPricesAskASignedOutUserToSignIn() {
		// No sign-in here: this test runs as a signed-out user.
		ShopCommoditySearchActivity searchPage = Host.start(new Intent(app, ShopCommoditySearchActivity.class));
		search(searchPage, "兰蔻");
		NewShopListActivity list = Host.next(searchPage);
		tap(list, "淘宝", R.id.tv_source_name);
		Host.until(() -> Host.shows(list, "兰蔻小黑瓶精华"), 10);
		tap(list, "拼多多", R.id.tv_source_name);
		// A signed-out user gets the login prompt instead of the authorisation prompt.
		confirmDialog("查询拼多多商品需您登陆授权备案");
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The 淘宝 results stay shown behind the login screen.
		assertTrue(Host.shows(list, "兰蔻小黑瓶精华"));

		// Opened directly with goodsId 2, without going through the home screen.
		GoodsDetailActivity detail = Host.start(new Intent(app, GoodsDetailActivity.class).putExtra("goodsId", "2"));
		tap(detail, "拼着买，才便宜", R.id.main);
		confirmDialog("查询拼多多商品需您登陆授权备案");
		assertStarted(detail, LoginActivity.class);
		tap(detail, "上淘宝，淘到你说好", R.id.main);
		// Once signed out, the 淘宝 row also leads to login.
		assertStarted(detail, LoginActivity.class);
	}
}
