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
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	//@Test
	public void explore43() {
		Host.signIn("13800000001");
		frag(new com.obsavo.app.fragment.ShopFragment());
		for (String c : "shop.BrandActivity traffic.AirTicketSearchActivity traffic.NewTicketSearchActivity traffic.TrafficActivity traffic.SelectCityActivity play.PlaySearchActivity activity.EvenSearchActivity activity.textActivity".split(" ")) open(c);
		frag(new com.obsavo.app.fragment.PlaySearchFragment());
	}

	@Test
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
