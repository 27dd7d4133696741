// Stand-in for com.mslibs.widget.CPagerItem (the author's own helper library, not published):
// a page of a pager, wrapping one inflated layout.
package com.mslibs.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class CPagerItem {

	protected Activity mActivity;
	protected Context mContext;
	private View mView;

	public CPagerItem(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	public void setContentView(int layoutResId) {
		mView = LayoutInflater.from(mContext).inflate(layoutResId, null);
	}

	public View getView() {
		return mView;
	}

	public View findViewById(int id) {
		return mView == null ? null : mView.findViewById(id);
	}

	public void linkUiVar() {
	}

	public void bindListener() {
	}

	public void ensureUi() {
	}

	public void reload() {
	}
}
