// Stand-in for org.lasque.tusdk.core.TuSdk (TuSDK image editing SDK, native; not rebuilt): the filter
// manager has nothing to load, so it reports itself ready on the main looper.
package org.lasque.tusdk.core;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {

	private static final FilterManager filterManager = new FilterManager();

	public static void checkFilterManager(final FilterManager.FilterManagerDelegate delegate) {
		if (delegate == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.onFilterManagerInited(filterManager);
			}
		});
	}
}
