// Stand-in for org.lasque.tusdk.modules.components.TuSdkHelperComponent (TuSDK, not rebuilt).
package org.lasque.tusdk.modules.components;

import android.app.Activity;

public class TuSdkHelperComponent {

	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}
}
