// Stand-in for com.gyf.barlibrary.OnKeyboardListener (gyf-dev ImmersionBar 2.x, not served by a
// registry).
package com.gyf.barlibrary;

public interface OnKeyboardListener {

	void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
