/*
 * Switches a full-screen dialog that cannot be cancelled between a loading section and an error
 * section with a retry button. The wanted state lives in the wrong flag, and update applies it to
 * the views.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obsavo.app.R;

/**
 * 铺满页面的加载层：先显示加载中，失败时换成出错页，点"重新加载"回到加载中并回调 refresh。
 */
@SuppressLint("ValidFragment")
public class viewLoadWorndFragment extends LoadingFragment {

	public interface viewloadInterface {
		void refresh();
	}

	private viewloadInterface listener;
	private View ll_loading, ll_wrong;
	/**
	 * Kept apart from the views so that a showWrongPage call made before the view exists still
	 * takes effect when onCreateView calls update.
	 */
	private boolean wrong = false;

	public viewLoadWorndFragment(Context context, viewloadInterface listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Unlike the parent class, this overlay cannot be closed by the back key or by outside
		// touches.
		setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_view_load_wrong, container, false);
		ll_loading = view.findViewById(R.id.ll_view_loading);
		ll_wrong = view.findViewById(R.id.ll_view_wrong);
		view.findViewById(R.id.btn_view_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading is shown before refresh, so a failure reported during refresh leaves the
				// error page visible.
				showLoading();
				listener.refresh();
			}
		});
		update();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window is attached by onStart, so the white background and full size set here take
		// effect.
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void showLoading() {
		wrong = false;
		update();
	}

	public void showWrongPage() {
		wrong = true;
		update();
	}

	private void update() {
		if (ll_loading != null) {
			ll_loading.setVisibility(wrong ? View.GONE : View.VISIBLE);
			ll_wrong.setVisibility(wrong ? View.VISIBLE : View.GONE);
		}
	}
}
