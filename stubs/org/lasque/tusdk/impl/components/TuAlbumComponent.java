// Stand-in for org.lasque.tusdk.impl.components.TuAlbumComponent (TuSDK album picker, not rebuilt):
// shows nothing and reports no result.
package org.lasque.tusdk.impl.components;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumComponent extends TuSdkComponent {

	public TuAlbumComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}
}
