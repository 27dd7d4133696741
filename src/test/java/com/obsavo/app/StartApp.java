package com.obsavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command: runs the app in its host as Android would, from the launcher intent to
 * HomeActivity, doing the user's steps that the screens ask for, with a screenshot of each screen
 * under target/screens/. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + Host.backend().url());
		Host.fix(39.91, 116.41);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LoadingActivity.class.getName());
		LoadingActivity loading = Host.start(launcher);
		Host.screenshot(loading, "1-LoadingActivity");

		// The privacy terms: tick the box and agree; the host hands the result back.
		ShadowActivity.IntentForResult asked = shadowOf(loading).peekNextStartedActivityForResult();
		if (asked != null) {
			PrivacyActivity privacy = Host.next(loading);
			Host.screenshot(privacy, "2-PrivacyActivity");
			((CheckBox) privacy.findViewById(R.id.cb_user_agreement)).setChecked(true);
			privacy.findViewById(R.id.tv_privacy_agree).performClick();
			shadowOf(loading).receiveResult(asked.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
			Host.top(loading);
		}
		answerPermissions(loading);

		// Version check, then the start pictures run until the home screen is started.
		Host.until(() -> shadowOf(loading).peekNextStartedActivity() != null
				|| loading.findViewById(R.id.llayoutDialog).isShown(), 60);
		Host.screenshot(loading, "3-LoadingActivity-pictures");
		if (shadowOf(loading).peekNextStartedActivity() == null) {
			System.out.println("The server offers a newer version: the update dialog is shown.");
			return;
		}
		HomeActivity home = Host.next(loading);
		answerPermissions(home);
		Host.until(() -> true, 1);
		RadioGroup tabs = home.findViewById(R.id.tabs_rg);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			Host.until(() -> true, 2);
			if (i == 0) {
				// the goods tab: its categories and goods come from the backend
				Host.until(() -> {
					SwipeMenuRecyclerView goods = home.findViewById(R.id.rcy_commodity);
					return goods != null && goods.isShown() && goods.getOriginAdapter() != null
							&& goods.getOriginAdapter().getItemCount() > 0;
				}, 30);
			}
			Host.screenshot(home, "4-HomeActivity-tab" + (i + 1));
		}
		System.out.println("Reached HomeActivity; screenshots in target/screens/");
	}

	/** The user allows what the screen asks for. */
	private static void answerPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		shadowOf(activity).getNextStartedActivity(); // the host's permission dialog
		Host.grant(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}
}
