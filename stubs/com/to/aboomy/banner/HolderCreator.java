// Stand-in for com.to.aboomy.banner.HolderCreator (zguop/banner, not served by a registry):
// builds the view of one banner page from its data.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {

	View createView(Context context, int index, Object o);
}
