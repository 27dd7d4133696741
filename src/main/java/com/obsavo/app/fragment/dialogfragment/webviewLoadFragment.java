/*
 * Builds a non-cancelable overlay from fields that must be set before it is shown. The title comes
 * from setOrderinfo or a subclass, and the order line is assembled by join. On view creation it
 * scales in from the centre and reports the animation's start and end to webLoadFinish. It extends
 * the framework android.app.DialogFragment, not the support one used by LoadingFragment.
 */
package com.obsavo.app.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.type.orderInfo;

/**
 * 第三方预订页加载时的遮罩：显示所订房型（setOrderinfo），缩放出现，动画开始和结束报给 webLoadFinish。
 * 返回键关闭遮罩并退出页面。
 */
@SuppressLint("ValidFragment")
public class webviewLoadFragment extends DialogFragment {

	public interface webLoadFinish {
		void onStart();

		void onFinish();
	}

	private webLoadFinish webFinish;
	private Activity activity;
	private orderInfo info;
	/**
	 * Empty by default. webviewLoadFragment3 assigns it in its constructor.
	 */
	protected String title = "";

	public webviewLoadFragment(webLoadFinish webFinish, Activity activity) {
		this.webFinish = webFinish;
		this.activity = activity;
	}

	/**
	 * Must be called before onCreateView for the text to appear. A null info or a null title
	 * leaves the previous title in place.
	 */
	public void setOrderinfo(orderInfo info) {
		this.info = info;
		if (info != null && info.title != null) {
			title = info.title;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_web_load, container, false);
		((TextView) view.findViewById(R.id.tv_load_title)).setText(title);
		TextView tvInfo = (TextView) view.findViewById(R.id.tv_load_info);
		if (info != null) {
			// Style "A", no breakfast, checkIn "x", checkOut "y" and price "300" give "A  x 至 y
			// ¥300".
			tvInfo.setText(join(info.style, info.breakfast, info.checkIn == null ? null : info.checkIn + " 至 " + info.checkOut,
					info.price == null ? null : "¥" + info.price));
		} else {
			tvInfo.setVisibility(View.GONE);
		}
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acting only on key-up means one back press closes the overlay once. The overlay
				// is dismissed before the host activity finishes.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					activity.finish();
					return true;
				}
				// Back key-down is consumed too, so the dialog's default back handling never runs.
				// All other keys pass through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		// Scales both axes from 0 to 1 around the view's centre over 800 ms.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				webFinish.onStart();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				webFinish.onFinish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
		return view;
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// Null and empty parts are skipped, and two spaces separate the kept parts, so there
			// is never a leading or trailing separator.
			if (part != null && part.length() > 0) {
				sb.append(sb.length() > 0 ? "  " : "").append(part);
			}
		}
		return sb.toString();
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
	 * getDialog is null until the dialog has been created.
	 */
	public boolean isShowing() {
		Dialog dialog = getDialog();
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void dismiss() {
		// The guard makes dismiss a no-op when the overlay is not showing, for example when
		// dismiss is called after the back key has already closed it.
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
