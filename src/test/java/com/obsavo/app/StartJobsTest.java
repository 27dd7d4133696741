/*
 * Drives the launcher and home screens through Host and checks what they start, show and store:
 * the privacy consent flow, the version check with and without a forced update, the three home
 * tabs with the saved location, and the clipboard red-packet link. Each test starts its own
 * activities, reads results through Robolectric shadows and the shared MainApplication
 * preferences, and polls asynchronous work with Host.until. The order within a test matters,
 * because each step consumes started intents that the next assertion expects to be gone. tearDown
 * resets Host and the backend's app version, so no test inherits another's state.
 */
package com.obsavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.obsavo.app.redpacket.RedPacketHomePageActivity;
import com.obsavo.app.user.DestActivity;
import com.obsavo.app.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The launcher (privacy, version check, start pictures) and home (tabs, location, red-packet link). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The Robolectric application, cast to MainApplication so that tests can read and write its
	 * preferences directly.
	 */
	private MainApplication app;

	@Before
	public void setUp() {
		// Host.backend() is called before the application is read, so the backend is up before any
		// screen sends a request.
		Host.backend();
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Host.reset();
		// Puts back the version the other tests expect, since forcedUpdateShowsTheDialogWithExit
		// raises it to a forced one.
		BackendServer.setAppVersion("5.2.3", 0);
	}

	private LoadingActivity launch() {
		return Host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, LoadingActivity.class.getName()));
	}

	@Test
	public void launcherAsksForConsentThenRunsTheStartPicturesIntoHome() {
		// The privacy screen is asked for with startActivityForResult, so it is taken from the
		// for-result queue and its intent is kept to hand the result back later.
		LoadingActivity loading = launch();
		ShadowActivity.IntentForResult asked = shadowOf(loading).getNextStartedActivityForResult();
		assertEquals(PrivacyActivity.class.getName(), asked.intent.getComponent().getClassName());
		PrivacyActivity privacy = Host.next(loading);

		privacy.findViewById(R.id.tv_agreement).performClick();
		Intent policy = shadowOf(privacy).getNextStartedActivity();
		assertEquals(DestActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals("1", policy.getStringExtra("type"));
		DestActivity page = Host.start(policy);
		// The policy page loads its text asynchronously, so the test polls for the exact string
		// instead of reading it at once.
		Host.until(() -> "隐私政策：我们只在提供服务所需的范围内收集信息。".equals(Host.text(page, R.id.tv_content)), 10);

		privacy.findViewById(R.id.tv_privacy_agree).performClick();
		assertEquals("请勾选同意隐私政策与注册协议", ShadowToast.getTextOfLatestToast());
		// Tapping agree with the box unticked only shows the toast and stores nothing, so the
		// preference stays null.
		assertNull(app.getPreference("OBSAVO.NEED_ALERT"));

		((CheckBox) privacy.findViewById(R.id.cb_user_agreement)).setChecked(true);
		privacy.findViewById(R.id.tv_privacy_agree).performClick();
		assertEquals(2, shadowOf(privacy).getResultCode());
		// Agreeing returns result code 2 and stores "0", the same value the other tests preset to
		// skip the consent screen.
		assertEquals("0", app.getPreference("OBSAVO.NEED_ALERT"));

		Host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Storage is granted before the result is delivered, so that no permission dialog comes
		// between consent and the start pictures.
		shadowOf(loading).receiveResult(asked.intent, 2, null);
		Host.top(loading);
		ViewPager pager = loading.findViewById(R.id.viewPager);
		Host.until(() -> pager.getAdapter() != null, 20);
		assertEquals(3, pager.getAdapter().getCount());
		// The three-page pager moves to page 1 by itself; after that the home screen is started
		// and the launcher finishes.
		Host.until(() -> pager.getCurrentItem() == 1, 20);
		Host.until(() -> shadowOf(loading).peekNextStartedActivity() != null, 30);
		assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void forcedUpdateShowsTheDialogWithExit() {
		// 5.10.0 ranks above 5.2.3 only when the parts compare as numbers (10 > 2), and the second
		// argument marks the update as forced.
		BackendServer.setAppVersion("5.10.0", 1);
		app.setPreference("OBSAVO.NEED_ALERT", "0");
		Host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LoadingActivity loading = launch();
		Host.until(() -> loading.findViewById(R.id.llayoutDialog).isShown(), 20);
		assertTrue(Host.shows(loading, "发现新版本"));
		Button cancel = loading.findViewById(R.id.btnCancel);
		assertEquals("退出", cancel.getText().toString());
		cancel.performClick();
		assertTrue(loading.isFinishing());
		// With a forced update, the Exit button closes the launcher without starting any other
		// screen.
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void currentVersionGoesOnWithoutTheDialog() {
		app.setPreference("OBSAVO.NEED_ALERT", "0");
		Host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LoadingActivity loading = launch();
		ViewPager pager = loading.findViewById(R.id.viewPager);
		Host.until(() -> pager.getAdapter() != null, 20);
		// Once the pager has an adapter, the start pictures have begun, so the absence of the
		// dialog means the version check passed.
		assertTrue(!loading.findViewById(R.id.llayoutDialog).isShown());
	}

	@Test
	public void homeShowsItsThreeTabsAndSavesTheLocationFix() {
		Host.fix(31.23, 121.47);
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

		HomeActivity home = Host.start(new Intent(app, HomeActivity.class));
		// The fix is stored as strings under two preference keys; only the latitude is polled,
		// because both are written together.
		Host.until(() -> "31.23".equals(app.getPreference("local.obsavo.lat")), 10);
		assertEquals("121.47", app.getPreference("local.obsavo.lng"));

		Host.until(() -> Host.shows(home, "美妆"), 10);
		RadioGroup tabs = home.findViewById(R.id.tabs_rg);
		ViewPager pages = home.findViewById(R.id.vp_content);
		assertEquals(3, pages.getAdapter().getCount());
		// The tabs are tapped from last to first, so every tap moves the pager away from the page
		// it starts on and each assertion proves a real switch.
		for (int i = 2; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(i, pages.getCurrentItem());
		}
	}

	@Test
	public void clipboardRedPacketLinkOpensLoginOrTheRedPacket() {
		Host.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// A link with a code opens Login (with the isRedPacketHelp flag) for a guest, and the
		// red-packet screen once signed in.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://promo.example/red-packet?code=RP0002"));
		HomeActivity signedOut = Host.start(new Intent(app, HomeActivity.class));
		Host.until(() -> shadowOf(signedOut).peekNextStartedActivity() != null, 10);
		Intent login = shadowOf(signedOut).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isRedPacketHelp", false));

		Host.signIn("13800000001");
		HomeActivity signedIn = Host.start(new Intent(app, HomeActivity.class));
		Host.until(() -> shadowOf(signedIn).peekNextStartedActivity() != null, 10);
		assertEquals(RedPacketHomePageActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());

		// A link on another host starts nothing; the one-second run gives the home screen time to
		// read the clipboard before the check.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://other.example/red-packet"));
		HomeActivity other = Host.start(new Intent(app, HomeActivity.class));
		Host.until(() -> true, 1);
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
