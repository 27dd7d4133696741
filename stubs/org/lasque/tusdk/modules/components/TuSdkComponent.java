// Stand-in for org.lasque.tusdk.modules.components.TuSdkComponent (TuSDK UI component, not rebuilt):
// showComponent shows nothing, so the delegate gets no result.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	protected final Activity activity;
	protected final TuSdkComponentDelegate delegate;

	protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public TuSdkComponent showComponent() {
		return this;
	}
}
