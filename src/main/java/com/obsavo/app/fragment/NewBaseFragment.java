/*
 * Base fragment that inflates its layout once, caches child views and runs a subclass's data load
 * once per instance. onCreateView calls getLayoutId and initView, then tries lazyLoadData;
 * setUserVisibleHint(true) also tries it, and initData runs on whichever call finds the view built
 * and the fragment marked visible. findView looks up and caches children of the kept root view,
 * and showMyDialog builds a non-cancelable dialog from the dialog_tos layout.
 */
package com.obsavo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavo.app.MainApplication;
import com.obsavo.app.R;

/**
 * 基类 Fragment
 * 
 */
public abstract class NewBaseFragment extends Fragment {

	/**
	 * 获得布局文件
	 * 
	 * @return 布局文件 id
	 */
	protected abstract int getLayoutId();

	/**
	 * 加载控件
	 */
	protected abstract void initView();

	/**
	 * 加载需要显示的数据
	 */
	protected abstract void initData();

	/**
	 * Set on the first onCreateView call only and null until then.
	 */
	public MainApplication mapp;
	public Context context;
	public Activity activity;
	/**
	 * Set only by setUserVisibleHint; together with isInitView it gates the single initData call.
	 */
	private boolean isVisible = false;// 当前Fragment是否可见
	private boolean isInitView = false;// 是否与View建立起映射关系
	/**
	 * Cleared after the first initData, so later visibility changes never reload.
	 */
	private boolean isFirstLoad = true;// 是否是第一次加载数据

	/**
	 * Cache from view id to view, filled lazily by findView.
	 */
	private SparseArray<View> mViews;

	/**
	 * Kept after the first inflation, so later onCreateView calls return this same root and skip
	 * initView.
	 */
	public View convertView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (convertView == null) {
			mapp = (MainApplication) getActivity().getApplication();
			context = getContext();
			activity = getActivity();
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container.
			convertView = inflater.inflate(getLayoutId(), container, false);
			mViews = new SparseArray<>();
			initView();
			// Set before lazyLoadData so that, if the visible hint already arrived, this call can
			// start the load.
			isInitView = true;
			/** 初始化的时候去加载数据 **/
			lazyLoadData();
		}
		return convertView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * 设置fragment 可见与不可见
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag must be set before lazyLoadData, which reads it.
		if (isVisibleToUser) {
			isVisible = true;
			lazyLoadData();
		} else {
			isVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 懒加载
	 */
	private void lazyLoadData() {
		if (isFirstLoad) {
			Log.v("fragment", "第一次加载" + this.getClass().getSimpleName());
		} else {
			Log.v("fragment", "不是第一次加载" + this.getClass().getSimpleName());
		}

		// Example: the hint arrives before the view exists, so isInitView is false and nothing
		// loads; the later onCreateView call finds both flags true and runs initData.
		if (isFirstLoad && isVisible && isInitView) {
			initData();
			isFirstLoad = false;
			return;
		}
	}

	/**
	 * Returns null before the first onCreateView. Otherwise a cache miss calls findViewById once
	 * and stores the result.
	 */
	protected <E extends View> E findView(int viewId) {
		if (null != convertView) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = convertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			// The cast is unchecked, so a mismatched type fails with ClassCastException at the
			// caller's assignment.
			return (E) view;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public AlertDialog dialog;

	/**
	 * An empty or null label hides its button, and the caller's listener is the only action on
	 * confirm. The dialog cannot be cancelled by back or an outside touch.
	 */
	public AlertDialog showMyDialog(String title, String content, String confirm, String cancle, View.OnClickListener btn_confirm_listener) {

		// 自定义dialog布局
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_tos, null);
		builder.setView(view);

		if (null != title && title.length() > 0) {
			((TextView) view.findViewById(R.id.tv_title)).setText(title);
		}
		if (null != content && content.length() > 0) {
			((TextView) view.findViewById(R.id.tv_content)).setText(content);
		}

		// A one-element array lets the cancel listener, created before the dialog exists, reach
		// the dialog assigned further down.
		final AlertDialog[] shown = new AlertDialog[1];
		RelativeLayout rl_button = (RelativeLayout) view.findViewById(R.id.rl_button);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		if (null != confirm && confirm.length() > 0) {
			btn_confirm.setText(confirm);
			btn_confirm.setOnClickListener(btn_confirm_listener);
		} else {
			btn_confirm.setVisibility(View.GONE);
		}

		if (null != cancle && cancle.length() > 0) {
			btn_cancle.setText(cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the dialog created by this call.
					shown[0].dismiss();
				}
			});
		} else {
			btn_cancle.setVisibility(View.GONE);
		}

		// Both labels missing hides the whole button row, not just the two buttons.
		if ((null == confirm || confirm.length() == 0) && (null == cancle || cancle.length() == 0)) {
			rl_button.setVisibility(View.GONE);
		}

		builder.setCancelable(false);
		dialog = builder.create();
		shown[0] = dialog;
		dialog.show();

		return dialog;
	}
}
