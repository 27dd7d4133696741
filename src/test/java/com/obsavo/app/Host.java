package com.obsavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.obsavo.app.api.NewApi;
import com.obsavo.app.type.UserBean;
import com.tamic.novate.callback.RxResultCallback;

/**
 * What the host (Android, here Robolectric) does for the app in the start command and the tests:
 * runs the backend stand-in, starts activities from intents, reports the top task, grants what
 * the user grants, runs the main looper until something has happened, and takes screenshots.
 */
public final class Host {
	private static BackendServer server;
	private static final List<ActivityController<?>> started = new ArrayList<>();

	private Host() {
	}

	/** Starts the backend stand-in on a free loopback port and points the app's setting at it. */
	public static BackendServer backend() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// Each Robolectric sandbox has its own server: the setting names this one.
		System.setProperty("obsavo.backend", server.url());
		return server;
	}

	/** What the backend answers the signed-in user on this path. */
	public static String backend(String path) {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		try (InputStream in = new URL(backend().url() + path + "&token=" + app.getToken()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Signs the phone's user in through the app's own NewApi (seed password 123456) and stores the
	 * login as LoginActivity does.
	 */
	public static UserBean signIn(String phone) {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		UserBean[] user = new UserBean[1];
		new NewApi(app).login(phone, "123456", "", new RxResultCallback<UserBean>() {
			@Override
			public void onNext(Object tag, int code, String message, UserBean bean) {
				user[0] = bean;
			}

			@Override
			public void onError(Object tag, com.tamic.novate.Throwable e) {
				throw new AssertionError(e);
			}

			@Override
			public void onCancel(Object tag, com.tamic.novate.Throwable e) {
			}
		});
		until(() -> user[0] != null, 10);
		app.setBeanPrefernce("local.obsavo.USERLOGIN", user[0]);
		app.setPreference("local.obsavo.LOGINTYPE", "1");
		app.setPreference("local.obsavo.token", user[0].token);
		app.setPreference("local.obsavo.phone", user[0].phone);
		app.setPreference("local.obsavo.USERID", user[0].uid + "");
		return user[0];
	}

	/** Sets the device's location fix, as the location stand-ins read it. */
	public static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	public static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/** Starts the activity that the intent names, as the host would, and makes it the top task. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			started.add(controller);
			controller.setup();
			top(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity that the given one asked for. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return start(intent);
	}

	/**
	 * Closes what the test started, as the host ends a task, so that no timer or event
	 * subscription of one test reaches the next. WebviewActivity3's onDestroy ends the process,
	 * so screens of that kind are left open.
	 */
	public static void reset() {
		// answers still on their way reach the screens that asked for them first
		long end = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() > end, 5);
		for (ActivityController<?> controller : started) {
			Activity activity = controller.get();
			// Activities of an earlier test's application went with it.
			if (activity.getApplication() == RuntimeEnvironment.getApplication()
					&& !(activity instanceof WebviewActivity3) && !activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		started.clear();
	}

	public static void top(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, activity.getClass());
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper (and lets the app's worker threads answer) until the condition holds. */
	public static void until(BooleanSupplier condition, long seconds) {
		long deadline = System.currentTimeMillis() + seconds * 1000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out after " + seconds + " s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the toast that the click or the answer shows. */
	public static String clickForToast(Activity activity, int id) {
		ShadowToast.reset();
		click(activity, id);
		until(() -> ShadowToast.getTextOfLatestToast() != null, 10);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The fill colour that the view's background shows in its present state. */
	public static int fill(Activity activity, int id) {
		return ((GradientDrawable) activity.findViewById(id).getBackground().getCurrent()).getColor().getDefaultColor();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a shown TextView of the activity's window holds the text. */
	public static boolean shows(Activity activity, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
