package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mslibs.api.CallBack;
import com.obsavo.app.activity.EvenSearchActivity;
import com.obsavo.app.api.Api;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.fragment.MyFragment;
import com.obsavo.app.fragment.PlaySearchFragment;
import com.obsavo.app.fragment.ShopFragment;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.play.PlayListActivity;
import com.obsavo.app.play.PlaySearchActivity;
import com.obsavo.app.promotion.PrizeActivity;
import com.obsavo.app.promotion.RewardActivity;
import com.obsavo.app.shop.BrandActivity;
import com.obsavo.app.traffic.AirTicketSearchActivity;
import com.obsavo.app.traffic.NewTicketSearchActivity;
import com.obsavo.app.traffic.TrafficActivity;
import com.obsavo.app.two.dynamic.CommentListActivity;
import com.obsavo.app.two.dynamic.DynamicAddActivity;
import com.obsavo.app.two.dynamic.DynamicSearchActivity;
import com.obsavo.app.two.dynamic.DynamicViewActivity2;
import com.obsavo.app.two.dynamic.DynamicViewActivity;
import com.obsavo.app.two.dynamic.GoodListActivity;
import com.obsavo.app.two.find.FindSearchActivity;
import com.obsavo.app.two.find.FindViewActivity;
import com.obsavo.app.two.find.RankTopViewActivity;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.two.tab.TabDynamicActivity;
import com.obsavo.app.two.tab.TabFindActivity;
import com.obsavo.app.two.tab.TabHome3Activity;
import com.obsavo.app.type.CommentIntentBean;
import com.obsavo.app.type.UserBean;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.user.AccountsActivity;
import com.obsavo.app.user.CollectionActivity;
import com.obsavo.app.user.LoginActivity;
import com.obsavo.app.user.MyFavListActivity;
import com.obsavo.app.user.PoketActivity;
import com.obsavo.app.user.UserFeedBackActivity;
import com.obsavo.app.user.UserSigninActivity;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.webview.ShopWebviewActivity;
import com.obsavo.app.webview.TicketWebviewActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.LocalDate;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Older screens that nothing in the app opens. Each job starts from its first screen as
 * the host starts a declared activity; fragments that no activity holds sit in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedOlderJobsTest {
	private MainApplication app;

	@Before
	public void setUp() {
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		Host.fix(31.23, 121.47);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		Host.reset();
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

	static TextView waitText(Activity a, String label) {
		Host.until(() -> text(a.getWindow().getDecorView(), label) != null, 10);
		return text(a.getWindow().getDecorView(), label);
	}

	/** Taps the shown text (or the nearest clickable view holding it), as a finger would. */
	static void tap(Activity a, String label) {
		tap(waitText(a, label));
	}

	static void tap(View v) {
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with the id in the same list row as the shown text. */
	static View inRow(Activity a, String label, int id) {
		View v = waitText(a, label);
		while (v.findViewById(id) == null) v = (View) v.getParent();
		return v.findViewById(id);
	}

	static void waitShows(Activity a, String text) {
		Host.until(() -> Host.shows(a, text), 10);
	}

	static void waitToast(String text) {
		Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts what the activity asked for, as the host does. */
	static <T extends Activity> T follow(Activity a, Class<T> type) {
		return Host.start(started(a, type));
	}

	/** A plain FragmentActivity host for the fragments that no activity of the app holds. */
	public static class FragHost extends android.support.v4.app.FragmentActivity {
		@Override
		protected void onCreate(android.os.Bundle b) {
			super.onCreate(b);
			android.widget.FrameLayout f = new android.widget.FrameLayout(this);
			f.setId(android.R.id.custom);
			setContentView(f);
		}
	}

	/** The feed of followed users, a like and its undo, a comment, the comment and like lists, the said tab. */
	@Test
	public void socialFeedLikeAndComment() {
		Host.signIn("13800000001");
		TabDynamicActivity feed = Host.start(new Intent(app, TabDynamicActivity.class));
		waitShows(feed, "外滩夜景打卡");
		assertTrue(Host.shows(feed, "背包客小李"));
		assertFalse(Host.shows(feed, "成都火锅yyds"));

		tap(inRow(feed, "外滩夜景打卡", R.id.imageGood));
		waitToast("点赞成功");
		waitShows(feed, "1个赞");
		tap(feed, "1个赞");
		GoodListActivity likers = follow(feed, GoodListActivity.class);
		waitShows(likers, "旅行者小王");

		tap(inRow(feed, "外滩夜景打卡", R.id.imageComment));
		tap(feed.findViewById(R.id.btnSub));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feed.findViewById(R.id.editComment)).setText("夜景真美");
		tap(feed.findViewById(R.id.btnSub));
		waitToast("评论成功");
		waitShows(feed, "夜景真美");
		tap(feed, "所有1条评论");
		CommentListActivity comments = follow(feed, CommentListActivity.class);
		waitShows(comments, "夜景真美");

		tap(inRow(feed, "外滩夜景打卡", R.id.imageGood));
		waitToast("取消点赞");
		waitShows(feed, "0个赞");

		tap(feed.findViewById(R.id.btnSaid));
		Host.until(() -> feed.findViewById(R.id.image3) != null && feed.findViewById(R.id.image3).isShown(), 10);
		drain(feed);
		tap(feed.findViewById(R.id.image3));
		assertTrue(started(feed, com.obsavo.app.two.dynamic.DynamicViewActivity3.class).hasExtra("id"));
	}

	/** A search of the posts by place, one post's page with its owner's menu, and the paged view of two posts. */
	@Test
	public void socialSearchAndPostPages() {
		Host.signIn("13800000001");
		DynamicSearchActivity search = Host.start(new Intent(app, DynamicSearchActivity.class));
		EditText key = search.findViewById(R.id.editSearch);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		key.setText("北京");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.until(() -> search.findViewById(R.id.image2) != null && search.findViewById(R.id.image2).isShown(), 10);
		assertFalse(search.findViewById(R.id.image3).isShown());
		tap(search.findViewById(R.id.image1));
		DynamicViewActivity post = follow(search, DynamicViewActivity.class);
		waitShows(post, "位置：北京");
		assertTrue(Host.shows(post, "颐和园散步") || Host.shows(post, "故宫的雪景太美了"));
		tap(post.findViewById(R.id.imageMore));
		assertEquals("删除", ((TextView) post.findViewById(R.id.btnReport)).getText().toString());
		tap(post.findViewById(R.id.btnCancalReport));

		DynamicViewActivity2 pages = Host.start(new Intent(app, DynamicViewActivity2.class).putExtra("ids", new String[] {"1", "2"}));
		waitShows(pages, "故宫的雪景太美了");
		waitShows(pages, "外滩夜景打卡");
	}

	/** Hands the screen a picture, as the image picker's broadcast does, and waits until the screen shows it. */
	private void pickPicture(Activity screen, String name) throws Exception {
		File picture = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView image = screen.findViewById(R.id.imageAdd);
		Drawable before = image.getDrawable();
		app.sendBroadcast(new Intent("obsavo.user.city.IMAGEURL").putExtra("url", picture.getPath()));
		Host.until(() -> image.getDrawable() != before, 10);
	}

	/** A new post with text, a picture from the TuSDK editor and a place from PoiSearchActivity; followers see it. */
	@Test
	public void socialPostWithPictureAndPlace() throws Exception {
		Host.signIn("13800000001");
		DynamicAddActivity add = Host.start(new Intent(app, DynamicAddActivity.class));
		tap(add, "发布");
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		tap(add.findViewById(R.id.textAddress));
		PoiSearchActivity place = follow(add, PoiSearchActivity.class);
		tap(place, "和平饭店");
		assertEquals("上海市和平饭店", ((TextView) add.findViewById(R.id.textAddress)).getText().toString());

		// a picture from the album: the TuSDK album and editor (stand-ins) open, and the editor,
		// when done, broadcasts the edited picture's path
		tap(add.findViewById(R.id.imageAdd));
		android.app.Dialog how = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("什么方式上传图片呢?", ((TextView) how.findViewById(R.id.tv_message)).getText().toString());
		how.findViewById(R.id.btn_negative).performClick();
		assertFalse(how.isShowing());
		pickPicture(add, "said.png");

		EditText content = add.findViewById(R.id.editContent);
		content.setText(new String(new char[101]).replace('\0', '字'));
		assertEquals("字数最多100字", ShadowToast.getTextOfLatestToast());
		content.setText("外滩的早晨");
		tap(add, "发布");
		waitToast("发布成功");
		assertTrue(add.isFinishing());

		Host.signIn("13800000002");
		TabDynamicActivity feed = Host.start(new Intent(app, TabDynamicActivity.class));
		waitShows(feed, "外滩的早晨");
		assertTrue(Host.shows(feed, "位置：上海市和平饭店"));
	}

	/** A user who follows nobody gets the recommended posts (TabAttentionList2). */
	@Test
	public void socialFeedRecommendsWhenFollowingNobody() {
		Host.signIn("13800000004");
		TabDynamicActivity feed = Host.start(new Intent(app, TabDynamicActivity.class));
		waitShows(feed, "位置：");
		// the recommended posts of everyone (at least the four of the seed) under a title row
		android.widget.ListView rows = ((PullToRefreshListView) feed.findViewById(R.id.listviewNear)).getRefreshableView();
		assertTrue(rows.getAdapter().getCount() >= 5);
		// the first sign-in shows the guide once
		Host.until(() -> feed.findViewById(R.id.llayoutGuide).isShown(), 10);
		tap(feed.findViewById(R.id.btnGuideCancel));
		assertFalse(feed.findViewById(R.id.llayoutGuide).isShown());
	}

	/** The find tab's guides and a guide's places, its ranking by area, an area's tops and one top's places; the search. */
	@Test
	public void findGuidesRanksAndSearch() {
		Host.signIn("13800000001");
		TabFindActivity find = Host.start(new Intent(app, TabFindActivity.class));
		waitShows(find, "北京三日游攻略");
		tap(inRow(find, "上海美食地图", R.id.image2));
		FindViewActivity guide = follow(find, FindViewActivity.class);
		waitShows(guide, "上海外滩华尔道夫");
		assertTrue(Host.shows(guide, "上海汉庭酒店"));

		tap(find.findViewById(R.id.btnGroup));
		tap(find, "华北");
		com.obsavo.app.two.find.RankListActivity area = follow(find, com.obsavo.app.two.find.RankListActivity.class);
		tap(inRow(area, "北京必去景点", R.id.imageIcon));
		RankTopViewActivity top = follow(area, RankTopViewActivity.class);
		waitShows(top, "颐和园");
		assertTrue(Host.shows(top, "NO. 1"));

		tap(find.findViewById(R.id.btnSearch));
		FindSearchActivity search = follow(find, FindSearchActivity.class);
		EditText key = search.findViewById(R.id.editSearch);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		key.setText("美食");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitShows(search, "上海美食地图");
		assertFalse(Host.shows(search, "北京三日游攻略"));
		tap(inRow(search, "上海美食地图", R.id.image1));
		assertEquals("2", started(search, FindViewActivity.class).getStringExtra("id"));
	}

	/** The older hot-guide and ranking lists (home.GuideListActivity, home.RankListActivity). */
	@Test
	public void hotGuidesAndRankings() {
		Host.signIn("13800000001");
		com.obsavo.app.home.GuideListActivity guides = Host.start(new Intent(app, com.obsavo.app.home.GuideListActivity.class).putExtra("type", 1));
		waitShows(guides, "北京三日游攻略");
		assertTrue(Host.shows(guides, "国内热门"));
		tap(inRow(guides, "上海美食地图", R.id.imageIcon));
		FindViewActivity guide = follow(guides, FindViewActivity.class);
		waitShows(guide, "上海外滩华尔道夫");

		com.obsavo.app.home.RankListActivity ranks = Host.start(new Intent(app, com.obsavo.app.home.RankListActivity.class).putExtra("type", 1));
		waitShows(ranks, "国内排行");
		tap(ranks, "华东");
		RankTopViewActivity top = follow(ranks, RankTopViewActivity.class);
		waitShows(top, "外滩西餐厅");
		assertTrue(Host.shows(top, "上海美食榜"));
		assertTrue(Host.shows(top, "NO. 1"));
	}

	/** Picks the city in SelectCityActivity2, which the ticket screens open for "from" and "to". */
	static void pickCity(Activity from, View field, String city) {
		drain(from);
		tap(field);
		Activity select = Host.next(from);
		tap(select, city);
	}

	/** The flight search: cities from SelectCityActivity2 (the same city twice is refused), then the partner's search page. */
	@Test
	public void airTicketSearch() {
		AirTicketSearchActivity air = Host.start(new Intent(app, AirTicketSearchActivity.class));
		waitShows(air, "携程机票");
		pickCity(air, air.findViewById(R.id.tv_Birthland), "北京");
		pickCity(air, air.findViewById(R.id.tv_destination), "北京");
		assertEquals("不能选择跟到出发机场一样的城市", ShadowToast.getTextOfLatestToast());
		pickCity(air, air.findViewById(R.id.tv_destination), "上海");
		assertEquals("北京", ((TextView) air.findViewById(R.id.tv_Birthland)).getText().toString());
		assertEquals("上海", ((TextView) air.findViewById(R.id.tv_destination)).getText().toString());
		tap(air.findViewById(R.id.tv_search));
		Intent web = started(air, TicketWebviewActivity.class);
		assertEquals("北京", web.getStringExtra("birthland"));
		assertEquals("上海", web.getStringExtra("destination"));
		assertEquals("同程机票", web.getStringExtra("title"));

		// the newer search keeps the route and shows it as a past search
		NewTicketSearchActivity ticket = Host.start(new Intent(app, NewTicketSearchActivity.class));
		waitShows(ticket, "携程机票");
		pickCity(ticket, ticket.findViewById(R.id.tv_Birthland), "广州");
		pickCity(ticket, ticket.findViewById(R.id.tv_destination), "广州");
		assertEquals("不能选择跟到出发机场一样的城市", ShadowToast.getTextOfLatestToast());
		pickCity(ticket, ticket.findViewById(R.id.tv_destination), "杭州");
		// a return in two days, then one on the departure day: that is refused, and the one shown stays
		LocalDate today = LocalDate.now();
		for (LocalDate back : new LocalDate[] {today.plusDays(2), today}) {
			app.sendBroadcast(new Intent("obsavo.city.select.time2").putExtra("year", "" + back.getYear())
					.putExtra("month", "" + back.getMonthValue()).putExtra("day", "" + back.getDayOfMonth()));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("请选择比出发日期后的日子 ", ShadowToast.getTextOfLatestToast());
		tap(ticket.findViewById(R.id.tv_search));
		web = started(ticket, TicketWebviewActivity.class);
		assertEquals("广州", web.getStringExtra("birthland"));
		assertEquals("杭州", web.getStringExtra("destination"));
		assertEquals(today.plusDays(2).toString(), web.getStringExtra("checkout"));
		waitShows(Host.start(new Intent(app, NewTicketSearchActivity.class)), "广州-杭州");
	}

	/** The older traffic screen: the destination from traffic.SelectCityActivity (its keyword search), a partner, and its page. */
	@Test
	public void trafficSearchWithTheOlderCityList() {
		TrafficActivity traffic = Host.start(new Intent(app, TrafficActivity.class));
		waitShows(traffic, "飞猪机票");
		com.obsavo.app.traffic.SelectCityActivity cities = Host.start(new Intent(app, com.obsavo.app.traffic.SelectCityActivity.class).putExtra("flag", "to"));
		waitShows(cities, "北京");
		tap(cities, "成都");
		assertTrue(cities.isFinishing());
		assertEquals("成都", ((TextView) traffic.findViewById(R.id.textTo)).getText().toString());
		tap(traffic, "飞猪机票");
		tap(traffic.findViewById(R.id.btnSub));
		Host.until(() -> shadowOf(traffic).peekNextStartedActivity() != null, 10);
		Intent web = started(traffic, WebviewActivity.class);
		assertTrue(web.getStringExtra("url").contains("to=成都"));
	}

	/** The tour searches (PlaySearchActivity and PlaySearchFragment) and the event search. */
	@Test
	public void playAndEventSearch() {
		PlaySearchActivity play = Host.start(new Intent(app, PlaySearchActivity.class));
		waitShows(play, "多日游");
		((EditText) play.findViewById(R.id.et_keyword)).setText("");
		tap(play.findViewById(R.id.btn_search));
		assertEquals("请输入城市名/关键字", ShadowToast.getTextOfLatestToast());
		((EditText) play.findViewById(R.id.et_keyword)).setText("上海");
		tap(play, "一日游");
		tap(play, "门票");
		tap(play.findViewById(R.id.btn_search));
		CommentIntentBean asked = (CommentIntentBean) started(play, PlayListActivity.class).getSerializableExtra("detail");
		assertEquals("上海", asked.keyWord);
		assertEquals("1,2", asked.id);

		FragHost host = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new PlaySearchFragment()).commitNow();
		waitShows(host, "Klook");
		((EditText) host.findViewById(R.id.et_keyword)).setText("");
		tap(host.findViewById(R.id.btn_search));
		assertEquals("请输入城市名/关键字", ShadowToast.getTextOfLatestToast());
		((EditText) host.findViewById(R.id.et_keyword)).setText("外滩");
		tap(host.findViewById(R.id.btn_search));
		asked = (CommentIntentBean) started(host, PlayListActivity.class).getSerializableExtra("detail");
		assertEquals("外滩", asked.keyWord);

		EvenSearchActivity events = Host.start(new Intent(app, EvenSearchActivity.class));
		waitShows(events, "携程");
		tap(events.findViewById(R.id.tv_search));
		assertEquals("请选择出游目的地", ShadowToast.getTextOfLatestToast());
		((EditText) events.findViewById(R.id.et_destination)).setText("西安");
		android.widget.ListView partners = events.findViewById(R.id.lv_third);
		assertEquals(4, partners.getAdapter().getCount());
		partners.performItemClick(null, 2, 2);
		tap(events.findViewById(R.id.tv_search));
		Intent web = started(events, WebviewActivity3.class);
		ViewType.ThirdType third = (ViewType.ThirdType) web.getSerializableExtra("thirdType");
		assertEquals("GetYourGuide", third.title);
		assertTrue(third.third_url.contains("q=" + android.net.Uri.encode("西安")));
		// closing the partner page ends that screen only, not the app
		org.robolectric.Robolectric.buildActivity(WebviewActivity3.class, web).setup().pause().stop().destroy();

		assertTrue(Host.shows(Host.start(new Intent(app, com.obsavo.app.activity.textActivity.class)), ""));
	}

	/** The older shop home (ShopFragment): partners, good things, brands, category pages; BrandActivity by category. */
	@Test
	public void shopHomeAndBrands() {
		FragHost host = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new ShopFragment()).commitNow();
		waitShows(host, "好物推荐");
		assertTrue(Host.shows(host, "今日特价"));
		assertTrue(Host.shows(host, "Apple"));
		tap(host, "京东");
		assertTrue(started(host, ShopWebviewActivity.class).getStringExtra("url").endsWith("src2.html"));
		tap(host, "数码");
		assertEquals(2, ((android.support.v4.view.ViewPager) host.findViewById(R.id.vp_content)).getCurrentItem());

		tap(host.findViewById(R.id.ll_brand));
		BrandActivity brands = follow(host, BrandActivity.class);
		waitShows(brands, "雅诗兰黛");
		assertFalse(Host.shows(brands, "华为"));
		android.widget.ListView kinds = brands.findViewById(R.id.lv_brand);
		kinds.performItemClick(null, 1, 1);
		waitShows(brands, "华为");
		assertFalse(Host.shows(brands, "兰蔻"));
		tap(brands, "Apple");
		assertTrue(started(brands, ShopWebviewActivity.class).hasExtra("url"));
	}

	/** The older sign-in: empty fields, a wrong password and QQ (cancelled) are refused; the right password signs in. */
	@Test
	public void olderSignIn() {
		UserSigninActivity signin = Host.start(new Intent(app, UserSigninActivity.class));
		EditText name = signin.findViewById(R.id.edit_name), password = signin.findViewById(R.id.edit_psw);
		name.setText("");
		tap(signin.findViewById(R.id.btnSignin));
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		name.setText("13800000002");
		tap(signin.findViewById(R.id.btnSignin));
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		password.setText("654321");
		tap(signin.findViewById(R.id.btnSignin));
		waitToast("密码错误");
		assertFalse(signin.isFinishing());
		tap(signin.findViewById(R.id.btnQQLogin));
		waitToast("取消授权");
		password.setText("123456");
		tap(signin.findViewById(R.id.btnSignin));
		Host.until(signin::isFinishing, 10);
		assertEquals("13800000002", app.getPreference("local.obsavo.phone"));
		assertEquals("2", app.getPreference("local.obsavo.USERID"));
		assertFalse(app.getPreference("local.obsavo.token").isEmpty());
	}

	/** The account screen: the masked phone, binding QQ (a cancel, then an account) and unbinding it, signing out. */
	@Test
	public void accountsBindAndSignOut() {
		Host.signIn("13800000001");
		AccountsActivity accounts = Host.start(new Intent(app, AccountsActivity.class));
		assertTrue(Host.shows(accounts, "138****0001"));
		TextView qq = (TextView) inRow(accounts, "QQ", R.id.btn_bind);
		assertEquals("绑定", qq.getText().toString());
		tap(accounts, "QQ");
		waitToast("取消第三方登录");
		ShadowToast.reset();
		ShareSDK.setAccount(QQ.NAME, "qq-uuid-1", "小王QQ", "");
		try {
			tap(accounts, "QQ");
			Host.until(() -> "解绑".equals(((TextView) inRow(accounts, "QQ", R.id.btn_bind)).getText().toString()), 10);
			assertEquals("qq-uuid-1", ((UserBean) app.getBeanPrefernce("local.obsavo.USERLOGIN")).qq_uuid);
			tap(accounts, "QQ");
			Host.until(() -> "绑定".equals(((TextView) inRow(accounts, "QQ", R.id.btn_bind)).getText().toString()), 10);
		} finally {
			ShareSDK.setAccount(QQ.NAME, null, null, null);
		}
		drain(accounts);
		tap(accounts.findViewById(R.id.btn_confirm));
		assertEquals("", app.getPreference("local.obsavo.token"));
		assertFalse(app.isLogged());
		started(accounts, TabHome3Activity.class);
	}

	/** Favourites by time (MyFavListActivity), the feedback form, MyFragment signed out and in. */
	@Test
	public void favouritesFeedbackAndMyTab() throws Exception {
		FragHost host = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new MyFragment()).commitNow();
		tap(host.findViewById(R.id.rl_login));
		started(host, LoginActivity.class);

		Host.signIn("13800000004");
		// two hotels as their page collects them (type 3), then two sights as theirs does (type 2)
		for (String[] item : new String[][] {{"201", "3"}, {"202", "3"}, {"11", "2"}, {"12", "2"}}) {
			boolean[] done = {false};
			new Api(new CallBack() {
				@Override
				public void onSuccess(String data) {
					done[0] = true;
				}
			}, app).collect(item[0], Integer.parseInt(item[1]), "31.23", "121.47");
			Host.until(() -> done[0], 10);
		}
		// and an event as its page's bar heart collects it
		EventViewActivity event = Host.start(new Intent(app, EventViewActivity.class).putExtra("id", "21"));
		waitShows(event, "国家博物馆特展");
		tap(event.getRightPic());
		waitToast("收藏成功");
		MyFavListActivity favs = Host.start(new Intent(app, MyFavListActivity.class));
		// newest first, each row brought into view in turn
		RecyclerView rows = favs.findViewById(R.id.srv);
		Object[][] newest = {{"国家博物馆特展", EventViewActivity.class, "21"}, {"颐和园", ViewActivity.class, "12"},
				{"故宫博物院", ViewActivity.class, "11"}, {"北京如家快捷酒店", HotelViewActivity2.class, "202"},
				{"北京王府井希尔顿酒店", HotelViewActivity2.class, "201"}};
		for (int p = 0; p < newest.length; p++) {
			rows.scrollToPosition(p);
			waitShows(favs, (String) newest[p][0]);
		}
		// and back up (rows seen before come back as they were bound), each opens its own item
		for (int p = newest.length - 1; p >= 0; p--) {
			rows.scrollToPosition(p);
			tap(inRow(favs, (String) newest[p][0], R.id.llayout_food));
			assertEquals(newest[p][2], started(favs, (Class<?>) newest[p][1]).getStringExtra("id"));
		}
		favs.findViewById(R.id.rb_nm).performClick();
		Host.until(() -> !Host.shows(favs, "国家博物馆特展"), 10);
		favs.findViewById(R.id.rb_1m).performClick();
		waitShows(favs, "国家博物馆特展");

		UserFeedBackActivity feedback = Host.start(new Intent(app, UserFeedBackActivity.class));
		tap(feedback.findViewById(R.id.tv_submit));
		assertEquals("请写下您所遇到的问题以及建议", ShadowToast.getTextOfLatestToast());
		feedback.findViewById(R.id.rb_2).performClick();
		((EditText) feedback.findViewById(R.id.et_content)).setText("收藏列表很好用");
		((EditText) feedback.findViewById(R.id.et_contract)).setText("13800000004");
		pickPicture(feedback, "feedback.png");
		tap(feedback.findViewById(R.id.tv_submit));
		waitToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());

		FragHost mine = org.robolectric.Robolectric.buildActivity(FragHost.class).setup().get();
		mine.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new MyFragment()).commitNow();
		waitShows(mine, "省钱达人小赵");
		android.widget.ListView menu = mine.findViewById(R.id.lv_my);
		menu.performItemClick(null, 2, 2);
		started(mine, CollectionActivity.class);
	}

	/** The scratch card (RewardActivity), the prize (PrizeActivity), the record (PoketActivity), a share for one more draw. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's coating is real pixels: the rub must clear most of it
	public void lotteryDrawPrizeAndRecord() {
		Host.signIn("13800000001");
		RewardActivity reward = Host.start(new Intent(app, RewardActivity.class));
		waitShows(reward, "恭喜您获得:5元红包");
		View share = reward.findViewById(R.id.btn_share);
		assertFalse(share.isShown());
		scratch(reward.findViewById(R.id.scrathview));
		assertTrue(share.isShown());
		tap(reward, "查看");
		PrizeActivity prize = follow(reward, PrizeActivity.class);
		assertTrue(Host.shows(prize, "恭喜您获得5元红包"));
		tap(prize.findViewById(R.id.btn_share));
		waitToast("分享失败");

		PoketActivity record = Host.start(new Intent(app, PoketActivity.class));
		waitShows(record, "奖券编号:");
		assertTrue(Host.shows(record, "5元红包"));
		assertTrue(Host.shows(record, "未使用"));

		// no draw left: a share gives one more
		RewardActivity again = Host.start(new Intent(app, RewardActivity.class));
		waitShows(again, "分享");
		assertFalse(again.findViewById(R.id.scrathview).isShown());
		ShareSDK.setAccount("WechatMoments", "wx-moments-1", "小王", "");
		try {
			tap(again.findViewById(R.id.tv_btn));
			waitToast("分享成功");
		} finally {
			ShareSDK.setAccount("WechatMoments", null, null, null);
		}
		Host.until(() -> again.findViewById(R.id.scrathview).isShown(), 10);
	}

	/** Rubs the card with a finger from side to side, top to bottom. */
	static void scratch(View card) {
		long t = android.os.SystemClock.uptimeMillis();
		card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 0; y <= card.getHeight(); y += 10) {
			for (int x = 0; x <= card.getWidth(); x += 20) {
				card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? x : card.getWidth() - x, y, 0));
			}
		}
		card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
