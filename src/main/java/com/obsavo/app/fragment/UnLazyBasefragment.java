/*
 * Keeps the inflated root view for the fragment's lifetime. Subclass setup runs only on the first
 * onCreateView, while initData reruns each time the same view is handed back. The helpers depend
 * on state set during that first creation, and a permission request keeps its listener in a field
 * until the result arrives.
 */
package com.obsavo.app.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.interfaces.PermissionListener;
import com.mslibs.utils.NotificationsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 非懒加载的 Fragment 基类：第一次创建视图时依次调用 findView、initView、initData，之后复用同一视图，
 * 视图再次挂上时（如 HomeActivity 登录后 notifyDataSetChanged）重新 initData。
 * 另有提示、对话框、权限申请和单次定位。
 */
public abstract class UnLazyBasefragment extends Fragment {

	protected abstract int getLayoutId();

	protected abstract void findView();

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * Assigned only on the first onCreateView, so both are null before then.
	 */
	public Context mContext;
	public MainApplication mApp;
	public AlertDialog dialog;
	/**
	 * This field outlives each onCreateView call, which is what allows later calls to reuse the
	 * view.
	 */
	private View rootView;
	private PermissionListener perListener;
	private AMapLocationClient mLocationClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			mContext = getActivity();
			mApp = (MainApplication) getActivity().getApplication();
			rootView = inflater.inflate(getLayoutId(), container, false);
			findView();
			initView();
			initData();
		} else {
			// A view can have only one parent. Detaching it from the old container avoids the
			// IllegalStateException that adding it again would throw.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			initData();
		}
		return rootView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewByID(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment. Before the first onCreateView, rootView is null.
		return (T) rootView.findViewById(id);
	}

	public void showMessage(String message) {
		NotificationsUtil.ToastMessage(mContext, message);
	}

	/**
	 * 标题或内容为空时保留布局里的文字；按钮文字为空时隐藏该按钮，两个都空时隐藏按钮行。
	 * 确定按钮不会自己关闭对话框，调用方用 dialog 字段关闭。
	 */
	public AlertDialog showMyDialog(String title, String content, String confirm, String cancle, View.OnClickListener confirmListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.dialog_tos, null);
		builder.setView(view);
		if (title != null && title.length() > 0) {
			((TextView) view.findViewById(R.id.tv_title)).setText(title);
		}
		if (content != null && content.length() > 0) {
			((TextView) view.findViewById(R.id.tv_content)).setText(content);
		}
		// A one-element holder lets the cancel listener, created before the dialog exists, reach
		// the dialog once it is assigned below.
		final AlertDialog[] shown = new AlertDialog[1];
		RelativeLayout rl_button = (RelativeLayout) view.findViewById(R.id.rl_button);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		if (confirm != null && confirm.length() > 0) {
			btn_confirm.setText(confirm);
			btn_confirm.setOnClickListener(confirmListener);
		} else {
			btn_confirm.setVisibility(View.GONE);
		}
		if (cancle != null && cancle.length() > 0) {
			btn_cancle.setText(cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shown[0].dismiss();
				}
			});
		} else {
			btn_cancle.setVisibility(View.GONE);
		}
		if ((confirm == null || confirm.length() == 0) && (cancle == null || cancle.length() == 0)) {
			rl_button.setVisibility(View.GONE);
		}
		builder.setCancelable(false);
		// Each call overwrites the dialog field, so the field always refers to the latest dialog.
		dialog = builder.create();
		shown[0] = dialog;
		dialog.show();
		return dialog;
	}

	/**
	 * 已全部授权时直接回调 hasPermission；否则只申请缺少的权限，结果回调 onGranted 或 onDenied
	 * （onDenied 给的是被拒权限在申请数组里的下标）。
	 */
	public void checkMyPermission(ArrayList<String> permissions, PermissionListener listener) {
		// A later call replaces this listener, so only the latest caller receives the result.
		perListener = listener;
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.size() == 0) {
			listener.hasPermission();
		} else {
			// onRequestPermissionsResult filters on request code 2. The Fragment version of
			// requestPermissions routes the result back to this fragment.
			requestPermissions(missing.toArray(new String[missing.size()]), 2);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2 && perListener != null) {
			ArrayList<Integer> denied = new ArrayList<>();
			// Indexes refer to the requested array, not to the caller's list. If A, B and C are
			// passed and A is already granted, B and C are requested, and a denied C is reported
			// as [1].
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					denied.add(i);
				}
			}
			// An empty result, as when the request is interrupted, goes to onDenied with an empty
			// list.
			if (grantResults.length > 0 && denied.size() == 0) {
				perListener.onGranted();
			} else {
				perListener.onDenied(denied);
			}
		}
	}

	/**
	 * 单次、不用缓存的高精度定位，结果交给 listener。
	 */
	public void autoLocation(AMapLocationListener listener) {
		if (mLocationClient == null) {
			// Created once per fragment and then reused. The application context keeps the client
			// from holding on to the activity.
			mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		option.setLocationCacheEnable(false);
		// Each call replaces both the listener and the options before starting.
		mLocationClient.setLocationListener(listener);
		mLocationClient.setLocationOption(option);
		mLocationClient.startLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			// Releases the client's resources along with the fragment.
			mLocationClient.onDestroy();
		}
	}
}
