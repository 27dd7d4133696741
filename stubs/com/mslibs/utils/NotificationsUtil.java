// Stand-in for com.mslibs.utils.NotificationsUtil (the author's own helper library, not published):
// toasts.
package com.mslibs.utils;

import android.content.Context;
import android.widget.Toast;

public class NotificationsUtil {

	public static void ToastMessage(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void ToastLongMessage(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
