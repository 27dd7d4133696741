/*
 * Robolectric tests that drive the app's place screens on a 360x640dp xhdpi device: pushed
 * notifications, place detail pages, the older hotel detail, reviews, photos, error reports and
 * place lists. Each test starts screens through Host, waits until texts loaded from the backend
 * that setUp prepares appear, clicks views, and checks the intents, toasts, dialogs and
 * preferences that result. The application object and its preferences are shared by the helpers
 * and the tests, and tearDown resets Host after every test. Several checks use
 * getNextStartedActivity, which removes the intent it returns, so the order of clicks and reads
 * matters.
 */
package com.obsavo.app;

import static com.obsavo.app.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mapapi.map.BaiduMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavo.app.country.CountryListActivity;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventListActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.Comment2Activity;
import com.obsavo.app.foods.CommentActivity;
import com.obsavo.app.foods.CommentListActivity;
import com.obsavo.app.foods.ErrorActivity;
import com.obsavo.app.foods.FoodsListActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.foods.PhotoActivity;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.hotel.HotelListActivity;
import com.obsavo.app.hotel.HotelMapActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.map.MapNavActivity;
import com.obsavo.app.shop.ShopListActivity;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.destination.DestViewActivity;
import com.obsavo.app.user.MyFavListActivity;
import com.obsavo.app.user.UserSigninActivity2;
import com.obsavo.app.user.UserSigninActivity3;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.view.ViewListActivity;
import com.obsavo.app.webview.HotelWebviewActivity;
import com.obsavo.app.widget.MyPushMessageReceiver;
import com.obsavo.app.widget.NavbarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Pushed items, place details, the old hotel detail, reviews, photos and error reports, place lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacesJobsTest {
	/**
	 * The running application, cast to MainApplication so the tests can read and write its
	 * preferences, such as the pushed message type and the hotel search keyword.
	 */
	private MainApplication app;

	/**
	 * Host.backend() is called before the application is read, once per test.
	 */
	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	/** Closes the screens, so that nothing of this test reaches the next. */
	@After
	public void tearDown() {
		Host.reset();
	}

	/** The push service hands the receiver a clicked notification whose custom content names the item. */
	private Intent push(String type, String id) {
		// Builds the intent that a notification click delivers, with its custom content built as
		// JSON by string concatenation. For example, type "2" and id "11" give
		// {"type":"2","id":"11"}, so neither value may hold a quote.
		Intent click = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setClass(app, MyPushMessageReceiver.class)
				.putExtra("title", "新内容").putExtra("description", "点击查看")
				.putExtra("custom_content", "{\"type\":\"" + type + "\",\"id\":\"" + id + "\"}");
		// The receiver is called directly rather than through a broadcast, so any activity it
		// starts is already queued when the next line reads it.
		new MyPushMessageReceiver().onReceive(app, click);
		// This takes the started intent off the application's queue, so a second push sees only
		// its own result. It returns null when the receiver opened nothing, which the tests use to
		// assert that no page was opened.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Peeks without consuming, so a following getNextStartedActivity on the same activity still
	 * returns this intent, as the place page test relies on. It returns null if nothing was
	 * started.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Waits for the latest toast to match. If Host.until fails with an AssertionError, the error
	 * is rethrown naming the expected text and the text actually shown.
	 */
	private static void toast(String text) {
		try {
			Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
		} catch (AssertionError e) {
			throw new AssertionError("toast " + text + " but was " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Reads the navigation bar's dialog text, or null while that dialog is not visible, so a null
	 * result means no prompt was raised.
	 */
	private static String dialogText(NavbarActivity a) {
		return a.getDialog().getVisibility() == View.VISIBLE ? ((TextView) a.getDialog().findViewById(R.id.navbar_dialog_content)).getText().toString() : null;
	}

	/** a view the screen holds in a field, where the screen's rows reuse its id */
	private static View field(Activity a, String name) {
		return (View) fieldOf(a, name);
	}

	/**
	 * getDeclaredField searches only the object's own runtime class, not its superclasses. A
	 * missing field or a failed access becomes an AssertionError, which fails the test.
	 */
	private static Object fieldOf(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// ---- pushed items

	@Test
	public void pushedItemsOpenTheirDetailPages() {
		// Each row holds a push type, an item id, the activity class that type should open, and a
		// text the opened page shows once loaded.
		String[][] cases = {{"1", "41", CountryViewActivity.class.getName(), "怀柔农家院"}, {"2", "11", ViewActivity.class.getName(), "故宫博物院"},
				{"3", "201", HotelViewActivity2.class.getName(), "北京王府井希尔顿酒店"}, {"4", "1", FoodsViewActivity.class.getName(), "老北京炸酱面"},
				{"5", "31", ShopViewActivity.class.getName(), "王府井百货"}, {"6", "21", EventViewActivity.class.getName(), "国家博物馆特展"}};
		for (String[] c : cases) {
			Intent open = push(c[0], c[1]);
			// The push type is the failure message, so a null intent names the case that failed.
			assertNotNull(c[0], open);
			assertEquals(c[2], open.getComponent().getClassName());
			assertEquals(c[1], open.getStringExtra("id"));
			// The page is started from the very intent the receiver built, so the id extra it
			// carries is what the page loads.
			Activity page = Host.start(open);
			Host.until(() -> Host.shows(page, c[3]), 10);
			// the receiver clears what it routed on
			assertNull(app.getPreference("msgType"));
		}
	}

	@Test
	public void aPushForThePageOnTopUpdatesItInPlace() {
		// The place page is opened by a push, then a second push of the same type arrives while
		// that page is on top.
		ViewActivity view = Host.start(push("2", "11"));
		Host.until(() -> Host.shows(view, "故宫博物院"), 10);
		// No new activity is started for the second push: the page on top takes the new id, and
		// its name field changes to the second place's name.
		assertNull(push("2", "12"));
		// Read through its field, because the name view's id is reused by rows on the page.
		TextView name = (TextView) field(view, "textName");
		Host.until(() -> "颐和园".equals(name.getText().toString()), 10);

		// The same in-place update is checked on the hotel detail page with a different hotel id.
		HotelViewActivity2 hotel = Host.start(push("3", "201"));
		Host.until(() -> Host.shows(hotel, "北京王府井希尔顿酒店"), 10);
		assertNull(push("3", "203"));
		Host.until(() -> Host.shows(hotel, "上海外滩华尔道夫"), 10);
	}

	@Test
	public void aPushWhileTheAppIsDeadStartsTheAppAndUnknownTypesOpenNothing() {
		// Type "9" matches no page, so nothing is started and no message id is stored.
		assertNull(push("9", "11"));
		assertNull(app.getPreference("msgId"));

		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty list of running processes makes the receiver treat the app as not running, so
		// the push launches LoadingActivity instead of the detail page.
		shadowOf(am).setProcesses(Collections.emptyList());
		Intent launch = push("2", "11");
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		// The launch intent carries a "msg" bundle whose type is "msg".
		assertEquals("msg", launch.getBundleExtra("msg").getString("type"));
		// kept for the app to route on once it runs
		assertEquals("2", app.getPreference("msgType"));
	}

	// ---- place details

	@Test
	public void placePageCollectsLinksOutAndOpensItsScreens() {
		// Signing in lets collect, share and booking act at once instead of asking for sign-in.
		Host.signIn("13800000001");
		// The distance extra is given in kilometres: "0.35" is shown as "350m", which the check
		// after loading confirms.
		ViewActivity page = Host.start(new Intent(app, ViewActivity.class).putExtra("id", "11").putExtra("distance", "0.35"));
		Host.until(() -> Host.shows(page, "北京市中心路11号"), 10);
		assertTrue(Host.shows(page, "350m"));

		// The bar's right image toggles the collect state. The first click collects and selects
		// it, and the second click cancels.
		page.getRightPic().performClick();
		toast("收藏成功");
		assertTrue(page.getRightPic().isSelected());
		page.getRightPic().performClick();
		toast("取消收藏");

		// The address row opens map navigation with the place's name as the tip. The started map
		// shows one marker, with its camera centred at latitude 39.911.
		click(page, R.id.llayoutAddress);
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(MapNavActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("故宫博物院", map.getStringExtra("intent.obsavo.map.tip"));
		MapNavActivity nav = Host.start(map);
		MapView mapView = nav.findViewById(R.id.mapview);
		assertEquals(1, mapView.getMap().getMapScreenMarkers().size());
		assertEquals(39.911, mapView.getMap().getCameraPosition().target.latitude, 1e-6);

		// btnSub is reached through the page's field because its id is reused by rows. It opens
		// the booking web page for this place id.
		field(page, "btnSub").performClick();
		Intent book = shadowOf(page).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), book.getComponent().getClassName());
		assertTrue(book.getStringExtra("url").endsWith("static/page/book11.html"));
		Host.start(book);

		// Each row below starts one screen. Each intent is consumed before the next click, so
		// every read sees only the screen its own click started.
		click(page, R.id.llayoutWeb);
		assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").endsWith("static/page/place11.html"));
		click(page, R.id.imagePhoto);
		// started only peeks, so the next line can still take the same intent and check its id.
		assertEquals(PhotoActivity.class.getName(), started(page));
		assertEquals("11", shadowOf(page).getNextStartedActivity().getStringExtra("id"));
		click(page, R.id.llayoutComment);
		assertEquals(Comment2Activity.class.getName(), started(page));
		// The review screen is opened with type 2 for this kind of place.
		assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("type", 0));
		click(page, R.id.llayoutError);
		assertEquals(ErrorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		click(page, R.id.llayoutReply);
		assertEquals(CommentListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Tapping the comment count opens the review web page for this id in WebviewActivity3.
		field(page, "textCommentNum").performClick();
		Intent reviews = shadowOf(page).getNextStartedActivity();
		assertEquals(WebviewActivity3.class.getName(), reviews.getComponent().getClassName());
		assertTrue(reviews.getStringExtra("url").endsWith("static/page/comment11.html"));
		click(page, R.id.llayoutShare);
		// Share while signed in raises no sign-in prompt, so the navigation bar dialog stays
		// hidden.
		assertNull(dialogText(page));
	}

	@Test
	public void signedOutPlacePagesAskToSignInFirst() {
		// No signIn is done here, so every action below is blocked by a prompt.
		ViewActivity page = Host.start(new Intent(app, ViewActivity.class).putExtra("id", "12"));
		Host.until(() -> Host.shows(page, "颐和园"), 10);
		page.getRightPic().performClick();
		assertEquals("登录后才能收藏", dialogText(page));
		// Confirming the prompt opens the sign-in screen UserSigninActivity3.
		page.getSure().performClick();
		assertEquals(UserSigninActivity3.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		click(page, R.id.llayoutShare);
		assertEquals("登录后才能分享", dialogText(page));
		field(page, "btnSub").performClick();
		assertEquals("登录后才能预订", dialogText(page));
		click(page, R.id.llayoutPic);
		assertEquals("登录后才能发图", dialogText(page));
	}

	@Test
	public void eachKindOfPlacePageLoadsCollectsAndShowsItsMap() {
		Host.signIn("13800000002");
		// Each row holds a page class, an item id, and the name the map tip should carry. The
		// loaded page shows an address built from the id, e.g. id "22" shows 中心路22号.
		Object[][] cases = {{EventViewActivity.class, "22", "上海话剧节"}, {CountryViewActivity.class, "42", "三里屯酒吧街"},
				{FoodsViewActivity.class, "2", "海底捞火锅"}, {ShopViewActivity.class, "32", "三亚免税城"}, {DestViewActivity.class, "52", "东京"}};
		for (Object[] c : cases) {
			NavbarActivity page = Host.start(new Intent(app, (Class<?>) c[0]).putExtra("id", (String) c[1]));
			Host.until(() -> Host.shows(page, "中心路" + c[1] + "号"), 10);
			// the event page's collect is the bar's heart; the others' is the page's own button
			View fav = c[0] == EventViewActivity.class ? page.getRightPic() : field(page, "btnFav");
			// Collecting is checked by the selected state and then by the toast.
			fav.performClick();
			toast("收藏成功");
			assertTrue(fav.isSelected());
			if (c[0] == EventViewActivity.class) {
				// the page's own collect button files it as an event, which the favourites list opens
				assertEquals("收藏成功", Host.clickForToast(page, R.id.btnFav));
				// The favourites list shows the event, and its row opens EventViewActivity again
				// with id "22".
				MyFavListActivity favs = Host.start(new Intent(app, MyFavListActivity.class));
				Host.until(() -> Host.shows(favs, "上海话剧节"), 10);
				click(favs, R.id.llayout_food);
				Intent back = shadowOf(favs).getNextStartedActivity();
				assertEquals(EventViewActivity.class.getName(), back.getComponent().getClassName());
				assertEquals("22", back.getStringExtra("id"));
			}
			// Clicking again un-collects, so the next case starts with the item not collected.
			fav.performClick();
			toast("取消收藏");
			click(page, R.id.llayoutAddress);
			Intent map = shadowOf(page).getNextStartedActivity();
			assertEquals(MapNavActivity.class.getName(), map.getComponent().getClassName());
			assertEquals(c[2], map.getStringExtra("intent.obsavo.map.tip"));
			// Every kind of page opens the same photo album, passing its own id.
			click(page, R.id.imagePhoto);
			Intent photos = shadowOf(page).getNextStartedActivity();
			assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
			assertEquals(c[1], photos.getStringExtra("id"));
		}
	}

	// ---- old hotel detail

	@Test
	public void oldHotelDetailShowsPricesNearbyPlacesInfoAndCollects() {
		// The stay dates are passed as extras together with the hotel id, and one intent is reused
		// to open both the signed-out and the signed-in page.
		Intent open = new Intent(app, HotelViewActivity2.class).putExtra("id", "202").putExtra("toDate", "2027-03-01").putExtra("levelDate", "2027-03-03");
		HotelViewActivity2 signedOut = Host.start(open);
		Host.until(() -> Host.shows(signedOut, "北京如家快捷酒店"), 10);
		signedOut.findViewById(R.id.tv_collect).performClick();
		// Runs pending main-thread work so the prompt's fragment transaction is committed before
		// it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		BottomSelectDialog ask = (BottomSelectDialog) signedOut.getSupportFragmentManager().findFragmentByTag("dialog");
		// The prompt text ends with a colon and a space, exactly as the dialog builds it.
		assertEquals("登录后才能收藏: ", ((TextView) ask.getView().findViewById(R.id.textDesc)).getText().toString());
		// Confirming goes to UserSigninActivity2, not the sign-in screen the newer pages open.
		ask.getView().findViewById(R.id.tv_confirm).performClick();
		assertEquals(UserSigninActivity2.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		Host.signIn("13800000001");
		HotelViewActivity2 hotel = Host.start(open);
		Host.until(() -> Host.shows(hotel, "北京如家快捷酒店"), 10);
		TabLayout tabs = hotel.findViewById(R.id.tabLayout);
		// The page has four tabs: prices first, then nearby places at index 1, reviews at 2 and
		// info at 3.
		assertEquals(4, tabs.getTabCount());
		assertEquals("附近地点", tabs.getTabAt(1).getText().toString());

		ListView prices = hotel.findViewById(R.id.lv_third);
		Host.until(() -> prices.getAdapter() != null, 10);
		// Three price rows are expected. getView builds the second row outside the list, and its
		// reserve button opens a web page for hotel 202.
		assertEquals(3, prices.getAdapter().getCount());
		assertTrue(Host.shows(hotel, "携程"));
		prices.getAdapter().getView(1, null, prices).findViewById(R.id.tv_reserve).performClick();
		Intent web = shadowOf(hotel).getNextStartedActivity();
		assertEquals(HotelWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("hotel=202"));

		TextView collect = hotel.findViewById(R.id.tv_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		// The label flips at once on click, without waiting for the backend.
		assertEquals("已收藏", collect.getText().toString());
		// Opens fresh pages until one loads as already collected, which shows the collect was
		// stored and not only drawn on screen.
		Host.until(() -> reopenedCollected(open), 10);
		// The second click un-collects, so the stored state is cleared before the test ends.
		collect.performClick();
		assertEquals("收藏", collect.getText().toString());

		tabs.getTabAt(1).select();
		Host.until(() -> Host.shows(hotel, "北京王府井希尔顿酒店"), 10);
		tabs.getTabAt(3).select();
		Host.until(() -> Host.shows(hotel, "北京中心大道2号"), 10);
		assertTrue(Host.shows(hotel, "免费WiFi"));
		RecyclerView info = hotel.findViewById(R.id.rev_info);
		// The second info row holds the address, and tapping it opens map navigation with the
		// hotel's name as the tip.
		info.getChildAt(1).findViewById(R.id.rl_root).performClick();
		Intent map = shadowOf(hotel).getNextStartedActivity();
		assertEquals(MapNavActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("北京如家快捷酒店", map.getStringExtra("intent.obsavo.map.tip"));

		tabs.getTabAt(2).select();
		WebView reviews = hotel.findViewById(R.id.web_page);
		// The reviews tab loads the comment page for this hotel id into its WebView, and the test
		// waits until some URL has been loaded.
		Host.until(() -> shadowOf(reviews).getLastLoadedUrl() != null, 10);
		assertTrue(shadowOf(reviews).getLastLoadedUrl().endsWith("static/page/comment202.html"));
	}

	/**
	 * Starts a new page from the same intent each time it is polled, and reports whether that page
	 * shows the collected label.
	 */
	private boolean reopenedCollected(Intent open) {
		HotelViewActivity2 again = Host.start(open);
		Host.until(() -> Host.shows(again, "北京如家快捷酒店"), 10);
		return "已收藏".equals(((TextView) again.findViewById(R.id.tv_collect)).getText().toString());
	}

	// ---- reviews, photos, error reports

	@Test
	public void aReviewWrittenOnThePlacePageIsListed() {
		Host.signIn("13800000003");
		ViewActivity page = Host.start(new Intent(app, ViewActivity.class).putExtra("id", "12"));
		Host.until(() -> Host.shows(page, "颐和园"), 10);
		click(page, R.id.llayoutComment);
		// Host.next(page) opens the screen the click started, here the multi-row review form.
		Comment2Activity review = Host.next(page);
		assertEquals("交通", ((TextView) review.findViewById(R.id.text1)).getText().toString());

		// Submitting without text shows a toast and leaves the screen open.
		click(review, R.id.btnSub);
		toast("请输入评论内容");
		assertTrue(!review.isFinishing());

		// Presses score buttons in several rows and then a tag button.
		for (int id : new int[]{R.id.btnRate4, R.id.btnRate25, R.id.btnRate33, R.id.btnRate44, R.id.btnGood}) {
			click(review, id);
		}
		// Pressing btnRate25 leaves btnRate24 selected, while pressing btnRate33 leaves btnRate34
		// unselected.
		assertTrue(review.findViewById(R.id.btnRate24).isSelected() && !review.findViewById(R.id.btnRate34).isSelected());
		assertNotEquals(Host.fill(review, R.id.btnRate34), Host.fill(review, R.id.btnRate24)); // and shows it
		((TextView) review.findViewById(R.id.editContent)).setText("湖光山色，值得一游");
		click(review, R.id.btnSub);
		toast("评论成功");
		// A successful submit finishes the review screen, and the review then appears in the
		// place's comment list.
		assertTrue(review.isFinishing());
		// the review carries the word that the pressed tag button shows
		assertTrue(Host.backend("api/common/comment_list?id=12").contains("\"tag\":\"" + Host.text(review, R.id.btnGood) + "\""));

		// The comment list is opened from the page the review was written on.
		click(page, R.id.llayoutReply);
		CommentListActivity list = Host.next(page);
		Host.until(() -> Host.shows(list, "湖光山色，值得一游"), 10);
	}

	@Test
	public void aOneRowReviewNeedsAScore() {
		// The food page's review screen is CommentActivity, a single row of scores.
		Host.signIn("13800000002");
		FoodsViewActivity page = Host.start(new Intent(app, FoodsViewActivity.class).putExtra("id", "3"));
		Host.until(() -> Host.shows(page, "外滩西餐厅"), 10);
		click(page, R.id.llayoutComment);
		CommentActivity review = Host.next(page);
		((TextView) review.findViewById(R.id.editContent)).setText("牛排不错");
		// Text alone is rejected, and the toast is read right away, so it is shown during the
		// click.
		click(review, R.id.btnSub);
		assertEquals("请选择评论分数", ShadowToast.getTextOfLatestToast());
		// With a score and a word chosen, the submit succeeds and closes the screen.
		click(review, R.id.btnRate3);
		click(review, R.id.btnVery);
		click(review, R.id.btnSub);
		toast("评论成功");
		assertTrue(review.isFinishing());
		// The list is opened directly for food id 3 with type 4.
		CommentListActivity list = Host.start(new Intent(app, CommentListActivity.class).putExtra("id", "3").putExtra("type", 4));
		Host.until(() -> Host.shows(list, "牛排不错"), 10);
	}

	@Test
	public void aPhotoTakenOnThePlacePageJoinsItsAlbum() throws Exception {
		Host.signIn("13800000001");
		// Camera and storage permissions are granted up front, so the upload path runs without
		// permission prompts.
		Host.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ViewActivity page = Host.start(new Intent(app, ViewActivity.class).putExtra("id", "13"));
		Host.until(() -> Host.shows(page, "外滩"), 10);
		click(page, R.id.llayoutPic);
		// The upload choice is the latest dialog shown, and its positive button asks for the
		// camera.
		Dialog choose = ShadowDialog.getLatestDialog();
		assertEquals("上传图片", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
		choose.findViewById(R.id.btn_positive).performClick();
		// The camera is started for a result, which the page receives further down.
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes the picture where it was asked to
		File shot = new File(Environment.getExternalStorageDirectory(), "tmp_upload.jpg");
		// An 8x8 JPEG stands for the camera's picture, written before the result is delivered.
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data makes the page read the picture from the file it named.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		toast("发图成功！");

		click(page, R.id.imagePhoto);
		PhotoActivity album = Host.next(page);
		// The album lays thumbnails out in rows. Summing each row's children counts all of them,
		// and the new photo brings the total to three.
		ViewGroup grid = album.findViewById(R.id.llayoutsort);
		Host.until(() -> grid.getChildCount() > 0, 10);
		int photos = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			photos += ((ViewGroup) grid.getChildAt(i)).getChildCount();
		}
		assertEquals(3, photos);
		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		Intent viewer = shadowOf(album).getNextStartedActivity();
		// The third thumbnail of the first row opens the viewer at index 2 with all three image
		// paths.
		assertEquals(2, viewer.getIntExtra("index", -1));
		assertEquals(3, viewer.getStringArrayListExtra("images").size());
	}

	@Test
	public void anErrorReportNeedsItsKind() {
		Host.signIn("13800000001");
		ShopViewActivity page = Host.start(new Intent(app, ShopViewActivity.class).putExtra("id", "33"));
		Host.until(() -> Host.shows(page, "银座购物"), 10);
		click(page, R.id.llayoutError);
		ErrorActivity report = Host.next(page);
		ViewGroup kinds = report.findViewById(R.id.llayoutError);
		// Waits for at least two kinds, since the second one, at index 1, is picked.
		Host.until(() -> kinds.getChildCount() > 1, 10);
		// The right button of the bar submits, and it is refused until a kind is selected.
		report.getRight().performClick();
		toast("请选择错误类型");
		kinds.getChildAt(1).findViewById(R.id.btnSelect).performClick();
		assertTrue(kinds.getChildAt(1).findViewById(R.id.btnSelect).isSelected());
		// After a kind is chosen the report is sent and the screen finishes.
		report.getRight().performClick();
		toast("感谢您的纠错");
		assertTrue(report.isFinishing());
	}

	// ---- place lists

	/** taps the n-th category button (btn1..btn3 of each row) of a list's filter screen and applies it */
	private static Intent pickCategory(Activity search, int n) {
		// The category buttons sit three to a row, so n picks row n/3 and button n%3, e.g. n=4
		// presses btn2 of the second row.
		ViewGroup rows = search.findViewById(R.id.llayoutCategory);
		Host.until(() -> rows.getChildCount() > 0, 10);
		int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3};
		rows.getChildAt(n / 3).findViewById(ids[n % 3]).performClick();
		search.findViewById(R.id.btnSub).performClick();
		// Applying the filter finishes the filter screen and returns the list intent it started,
		// carrying the chosen category.
		assertTrue(search.isFinishing());
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void nearbyListsOfThePlacePageFilterByCategory() {
		ViewActivity page = Host.start(new Intent(app, ViewActivity.class).putExtra("id", "11"));
		Host.until(() -> Host.shows(page, "故宫博物院"), 10);
		// entry on the place page, its list screen, a title it lists, the category to pick, a title kept and one dropped
		Object[][] cases = {
				{R.id.llayoutFoods, FoodsListActivity.class, "老北京炸酱面", 1, "海底捞火锅", "老北京炸酱面"},
				{R.id.llayoutView, ViewListActivity.class, "故宫博物院", 0, "颐和园", "故宫博物院"},
				{R.id.llayoutEvent, EventListActivity.class, "国家博物馆特展", 1, "上海话剧节", "国家博物馆特展"},
				{R.id.llayoutShop, ShopListActivity.class, "王府井百货", 1, "三亚免税城", "王府井百货"},
				{R.id.llayoutCountry, CountryListActivity.class, "怀柔农家院", 0, "怀柔农家院", "新天地夜市"}};
		for (Object[] c : cases) {
			// The page's entry row opens the nearby list for its kind.
			click(page, (Integer) c[0]);
			Intent open = shadowOf(page).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), open.getComponent().getClassName());
			NavbarActivity list = Host.start(open);
			Host.until(() -> Host.shows(list, (String) c[2]), 10);
			// The list's right button opens its filter screen.
			list.getRight().performClick();
			Activity search = Host.next(list);
			NavbarActivity filtered = Host.start(pickCategory(search, (Integer) c[3]));
			Host.until(() -> Host.shows(filtered, (String) c[4]), 10);
			// The dropped title is also the failure message.
			assertTrue(c[5] + "", !Host.shows(filtered, (String) c[5]));
		}
	}

	@Test
	public void placeListsSearchByKeywordAndOpenTheirItems() {
		// An empty category with a keyword lists only the places that match the keyword.
		ViewListActivity views = Host.start(new Intent(app, ViewListActivity.class)
				.putExtra("category", "").putExtra("keyword", "外滩"));
		Host.until(() -> Host.shows(views, "外滩"), 10);
		assertTrue(!Host.shows(views, "故宫博物院"));

		FoodsListActivity foods = Host.start(new Intent(app, FoodsListActivity.class)
				.putExtra("category", "").putExtra("type", 2).putExtra("lat", "39.9").putExtra("lng", "116.4"));
		Host.until(() -> Host.shows(foods, "海底捞火锅"), 10);
		// getRefreshableView gives the inner ListView that holds the rows.
		ListView rows = ((PullToRefreshListView) foods.findViewById(R.id.listview)).getRefreshableView();
		// a page shorter than the page size leaves no more to load
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshListView) foods.findViewById(R.id.listview)).getMode());
		// Header views come first, so the first item row is at the header count, and its click
		// opens item "1".
		View first = rows.getChildAt(rows.getHeaderViewsCount());
		first.findViewById(R.id.llayout_food).performClick();
		Intent open = shadowOf(foods).getNextStartedActivity();
		assertEquals(FoodsViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
	}

	@Test
	public void hotelListSearchesFiltersAndShowsItsMap() {
		// The city preference is set to "1" before the list loads, and the list then shows the
		// Beijing hotels and not the Shanghai one.
		app.setPreference("local.obsavo.city", "1");
		HotelListActivity list = Host.start(new Intent(app, HotelListActivity.class)
				.putExtra("lat", "39.9").putExtra("lng", "116.4").putExtra("type", 2).putExtra("flag", "0"));
		Host.until(() -> Host.shows(list, "北京如家快捷酒店"), 10);
		assertTrue(Host.shows(list, "北京王府井希尔顿酒店"));
		assertTrue(!Host.shows(list, "上海汉庭酒店"));

		EditText box = list.findViewById(R.id.et_content);
		// Searching with an empty box only shows a toast and leaves the list as it is.
		list.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		box.setText("如家");
		list.findViewById(R.id.btn_search).performClick();
		Host.until(() -> !Host.shows(list, "北京王府井希尔顿酒店"), 10);
		assertTrue(Host.shows(list, "北京如家快捷酒店"));
		// The keyword searched is stored as a preference.
		assertEquals("如家", app.getPreference("local.obsavo.HOTEL_SEARCH"));

		box.setText("北京");
		list.findViewById(R.id.btn_search).performClick();
		Host.until(() -> Host.shows(list, "北京王府井希尔顿酒店"), 10);
		list.findViewById(R.id.btnFilter).performClick();
		// Runs pending main-thread work so the filter dialog's fragment can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment filters = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
		// the filter tab the user sees (the dialog adds it twice; the one added last is on top and is the one it reads)
		Fragment first = (Fragment) fieldOf(filters, "firstPopupFragment");
		// Picking tv_5s and confirming leaves only the matching hotel in the list.
		first.getView().findViewById(R.id.tv_5s).performClick();
		filters.getView().findViewById(R.id.tv_confirm).performClick();
		Host.until(() -> !Host.shows(list, "北京如家快捷酒店"), 10);
		assertTrue(Host.shows(list, "北京王府井希尔顿酒店"));

		list.findViewById(R.id.btnmap).performClick();
		Intent mapIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		HotelMapActivity map = Host.start(mapIntent);
		TextView count = map.findViewById(R.id.tv_count);
		Host.until(() -> count.getText().toString().endsWith("家酒店"), 10);
		// The Baidu MapView is named in full because the AMap MapView class is imported.
		BaiduMap pins = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
		// The count label must equal the number of pins followed by its suffix, e.g. two pins give
		// 2家酒店.
		assertEquals(count.getText().toString(), pins.getMarkers().size() + "家酒店");
		// The marker listener is called directly, and the tapped hotel's card becomes shown.
		pins.getOnMarkerClickListener().onMarkerClick(pins.getMarkers().get(0));
		assertTrue(map.findViewById(R.id.llayout_food).isShown());
	}
}
