// Stand-in for com.byl.datepicker.wheelview.OnWheelScrollListener (a local date-picker module of
// the author's, not published): the start and end of a user's scroll of a WheelView.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
