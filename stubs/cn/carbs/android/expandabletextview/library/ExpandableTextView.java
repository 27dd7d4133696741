// Stand-in for cn.carbs.android.expandabletextview.library.ExpandableTextView (not served by a
// registry): a TextView; the app uses only TextView members, so it shows the whole text.
package cn.carbs.android.expandabletextview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
