// Stand-in for com.mslibs.widget.MSListViewItem (the author's own helper library, not published):
// one row of an MSPullListView: a layout and the MSListViewParams bound into it.
package com.mslibs.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MSListViewItem {

	private final int position;
	private final Activity activity;
	private final int layoutResId;
	private final View.OnClickListener rowClick;
	private final ArrayList<MSListViewParam> params = new ArrayList<MSListViewParam>();

	public MSListViewItem(int position, Activity activity, int layoutResId,
			View.OnClickListener rowClick) {
		this.position = position;
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.rowClick = rowClick;
	}

	/** Adds a param; null is ignored. */
	public void add(MSListViewParam param) {
		if (param != null) {
			params.add(param);
		}
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	/** Inflates the row and binds the params; the row's tag is its position. */
	public View getView(ViewGroup parent) {
		View row = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
		row.setTag(position);
		if (rowClick != null) {
			row.setOnClickListener(rowClick);
		}
		for (MSListViewParam param : params) {
			param.bind(row);
		}
		return row;
	}
}
