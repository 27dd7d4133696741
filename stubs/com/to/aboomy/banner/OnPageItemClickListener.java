// Stand-in for com.to.aboomy.banner.OnPageItemClickListener (zguop/banner, not served by a
// registry): a tap on the banner page at position (0-based, into the list given to setPages).
package com.to.aboomy.banner;

import android.view.View;

public interface OnPageItemClickListener {

	void onPageItemClick(View view, int position);
}
