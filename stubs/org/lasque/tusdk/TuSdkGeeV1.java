// Stand-in for org.lasque.tusdk.TuSdkGeeV1 (TuSDK image editing SDK, native; not rebuilt): builds the
// components, which show nothing and report no result.
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {

	public static TuAlbumComponent albumCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuAlbumComponent(activity, delegate);
	}

	public static TuEditMultipleComponent editMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(activity, delegate);
	}

	public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(fragment.getActivity(), delegate);
	}
}
