// Stand-in for com.byl.datepicker.wheelview.adapter.NumericWheelAdapter (a local date-picker
// module of the author's, not published): the numbers min..max as wheel items, each formatted
// with an optional String.format pattern, plus a label (unit) shown beside the current item.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}
