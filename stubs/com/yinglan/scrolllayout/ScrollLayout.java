// Stand-in for com.yinglan.scrolllayout.ScrollLayout (yinglan ScrollLayout, not served by a
// registry): a drawer panel that is open (content at its place) or closed (content scrolled down
// so only its top strip shows); showOrHide() toggles, setToClosed() closes.
package com.yinglan.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollLayout extends FrameLayout {

	private boolean open = true;

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showOrHide() {
		open = !open;
		applyState();
	}

	public void setToClosed() {
		open = false;
		applyState();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	private void applyState() {
		int strip = (int) (60 * getResources().getDisplayMetrics().density);
		scrollTo(0, open ? 0 : -Math.max(0, getHeight() - strip));
	}
}
