package com.obsavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import android.widget.EditText;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsavo.app.two.dynamic.CommentListActivity;
import com.obsavo.app.two.dynamic.DynamicAddActivity;
import com.obsavo.app.two.dynamic.DynamicSearchActivity;
import com.obsavo.app.two.dynamic.DynamicViewActivity;
import com.obsavo.app.two.dynamic.DynamicViewActivity2;
import com.obsavo.app.two.dynamic.GoodListActivity;
import com.obsavo.app.two.map.PoiSearchActivity;
import com.obsavo.app.two.tab.TabDynamicActivity;
import com.obsavo.app.two.tab.TabFindActivity;
import com.obsavo.app.two.find.FindSearchActivity;
import com.obsavo.app.two.find.FindViewActivity;
import com.obsavo.app.two.find.RankTopViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnreachedOlderJobsTest {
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

	void open(String cls) { open(new Intent().setClassName(app, "com.obsavo.app." + cls)); }
	void open(Intent in) {
		String cls = in.getComponent().getClassName();
		try {
			dump(Host.start(in));
		} catch (Throwable t) {
			System.out.println("=== " + cls + " FAILED");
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


	/** J44: the feed of followed users, a like and its undo, a comment, the comment and like lists, the said tab. */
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

	/** J44: a search of the posts by place, one post's page with its owner's menu, and the paged view of two posts. */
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

	/** J44: a new post with text, a picture from the TuSDK editor and a place from PoiSearchActivity; followers see it. */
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

		// the TuSDK editor, when done, broadcasts the edited picture's path
		File picture = new File(app.getCacheDir(), "said.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView image = add.findViewById(R.id.imageAdd);
		Drawable before = image.getDrawable();
		app.sendBroadcast(new Intent("obsavo.user.city.IMAGEURL").putExtra("url", picture.getPath()));
		Host.until(() -> image.getDrawable() != before, 10);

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

	/** J44: a user who follows nobody gets the recommended posts (TabAttentionList2). */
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

	/** J44: the find tab's guides and a guide's places, its ranking by area, an area's tops and one top's places; the search. */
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

	/** J44: the older hot-guide and ranking lists (home.GuideListActivity, home.RankListActivity). */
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

	//@Test
	public void explore43() {
		Host.signIn("13800000001");
		frag(new com.obsavo.app.fragment.ShopFragment());
		for (String c : "shop.BrandActivity traffic.AirTicketSearchActivity traffic.NewTicketSearchActivity traffic.TrafficActivity traffic.SelectCityActivity play.PlaySearchActivity activity.EvenSearchActivity activity.textActivity".split(" ")) open(c);
		frag(new com.obsavo.app.fragment.PlaySearchFragment());
	}

	//@Test
	public void explore44() {
		Host.signIn("13800000001");
		for (String c : "two.tab.TabDynamicActivity home.GuideListActivity home.RankListActivity".split(" ")) open(c);
		for (String c : "two.dynamic.CommentListActivity two.dynamic.GoodListActivity two.dynamic.DynamicViewActivity two.find.FindViewActivity two.find.RankTopViewActivity".split(" ")) open(new Intent().setClassName(app, "com.obsavo.app." + c).putExtra("id", "1"));
		open(new Intent().setClassName(app, "com.obsavo.app.two.dynamic.DynamicViewActivity2").putExtra("ids", new String[] {"1", "2"}));
	}

	//@Test
	public void explore45() {
		open("user.UserSigninActivity");
		Host.signIn("13800000001");
		for (String c : "promotion.RewardActivity".split(" ")) open(c);
		frag(new com.obsavo.app.fragment.MyFragment());
	}
}
