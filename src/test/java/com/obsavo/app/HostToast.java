package com.obsavo.app;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast for an app that targets SDK 28: Android gives such a toast its view,
 * which baseActivity.showMessage reads; Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}
}
