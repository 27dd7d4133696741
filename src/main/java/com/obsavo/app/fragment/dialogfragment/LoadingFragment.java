/*
 * A dialog fragment with a title-less window that ignores outside touches, plus dismiss methods
 * that do nothing while the dialog is not on screen.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obsavo.app.R;

/**
 * 页面加载中的小对话框（转圈和"努力加载中..."）。由 showViewLoad 放进返回栈，返回键可关掉它。
 */
@SuppressLint("ValidFragment")
public class LoadingFragment extends DialogFragment {

	private Context context;

	public LoadingFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestFeature has to run before the window gets content, which is why it comes before
		// the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		return inflater.inflate(R.layout.dialog_view_loading, container, false);
	}

	/**
	 * true 走 dismiss()，false 走 dismissAllowingStateLoss()。
	 */
	public void dismiss(boolean isResumed) {
		if (isResumed) {
			dismiss();
		} else {
			dismissAllowingStateLoss();
		}
	}

	/**
	 * getDialog is null before the dialog is created and after it is torn down.
	 */
	public boolean isShowing() {
		Dialog dialog = getDialog();
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void dismiss() {
		// The guard turns a second dismiss, or one made before showing, into a no-op.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		if (isShowing()) {
			super.dismissAllowingStateLoss();
		}
	}
}
