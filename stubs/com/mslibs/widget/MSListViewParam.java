// Stand-in for com.mslibs.widget.MSListViewParam (the author's own helper library, not published):
// what to show in one child view (by id) of an MSListViewItem's row.
package com.mslibs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class MSListViewParam {

	private final int viewId;
	private final String text;
	private final int resId;
	private final boolean isRes;
	private final boolean visible;
	private boolean imgAsync = false;
	private Context context;
	private String itemTag;
	private View.OnClickListener onClickListener;

	/** Text for a TextView, or with setImgAsync(true, ..) an image URL for an ImageView. */
	public MSListViewParam(int viewId, String text, boolean visible) {
		this.viewId = viewId;
		this.text = text;
		this.resId = 0;
		this.isRes = false;
		this.visible = visible;
	}

	/** An image resource for an ImageView, or the background of any other view. */
	public MSListViewParam(int viewId, int resId, boolean visible) {
		this.viewId = viewId;
		this.text = null;
		this.resId = resId;
		this.isRes = true;
		this.visible = visible;
	}

	public void setImgAsync(boolean imgAsync, Context context) {
		this.imgAsync = imgAsync;
		this.context = context;
	}

	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}

	public void setOnclickLinstener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	/** Applies this param to its view inside row; a missing view is skipped. */
	public void bind(View row) {
		View view = row.findViewById(viewId);
		if (view == null) {
			return;
		}
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (isRes) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resId);
			} else {
				view.setBackgroundResource(resId);
			}
		} else if (imgAsync && view instanceof ImageView) {
			if (!TextUtils.isEmpty(text)) {
				Picasso.with(context != null ? context : view.getContext()).load(text)
						.into((ImageView) view);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		if (itemTag != null) {
			view.setTag(itemTag);
		}
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}
	}
}
