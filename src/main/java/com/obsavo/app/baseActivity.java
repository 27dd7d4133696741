/*
 * Abstract base for app screens. onCreate sets up the application object, a transparent status bar
 * and a one-shot, high-accuracy, uncached location client, and autoLocation starts it. Helpers
 * show custom dialogs, toasts, a loading fragment and an app-settings intent. checkMyPermission
 * stores a listener and requests only missing permissions under request code 2;
 * onRequestPermissionsResult answers that listener. onResume and onPause keep isResumed for
 * dismissing the loading fragment, and onDestroy releases the status bar and location client.
 */
package com.obsavo.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.barlibrary.ImmersionBar;
import com.obsavo.app.fragment.dialogfragment.LoadingFragment;
import com.obsavo.app.interfaces.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class baseActivity extends  AppCompatActivity{
	public Context mContext=this;
	public MainApplication mApp;
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	AMapLocationClient mLocationClient= null;
	AMapLocationClientOption mLocationOption	= null;
	private boolean isResumed;
	/**
	 * Holds the listener from the latest checkMyPermission call; a second call before the result
	 * arrives replaces it.
	 */
	private PermissionListener perListener;
	public View toastView;
	public ImmersionBar immersionBar;
	private LoadingFragment loadingFragment;
	private int duration;
	private String Tag="baseActivity";
	/**
	 * Each showMyDialog call overwrites dialog, and each showMyDialog2 call overwrites dialog2.
	 */
	public 	AlertDialog  dialog;
	public 	AlertDialog  dialog2;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mApp=(MainApplication) getApplication();
		initStatusBar();
		//声明AMapLocationClient类对象
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//声明AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置为单次定位
		mLocationOption.setOnceLocation(true);
		//设置是否开启缓存
		mLocationOption.setLocationCacheEnable(false);
	}
	public abstract void ensureUI();
	public abstract void findView();
	public abstract void bindListner();
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		// Always passes true, so the task moves back even when this activity is not its root.
		return super.moveTaskToBack(true);
	}
	/**
	 * Sets the listener, applies the options from onCreate, then starts. A new call on the same
	 * client replaces the earlier listener.
	 */
	public void autoLocation(AMapLocationListener listener){
		mLocationClient.setLocationListener(listener);
		if(null != mLocationClient){
			mLocationClient.setLocationOption(mLocationOption);
			//启动定位
			mLocationClient.startLocation();
		}
	}
	/**
	 * A null or empty title or message keeps the layout's text, and a null or empty button label
	 * hides that button; with both labels empty the button bar is hidden. The dialog is not
	 * cancelable, and confirm runs only okListener, so closing is left to that listener, e.g.
	 * through dialog.
	 */
	public void showMyDialog(String title,String message,String right,String cancel,View.OnClickListener okListener){
		AlertDialog.Builder   builder=new AlertDialog.Builder(mContext);
		View	view= View.inflate(mContext, R.layout.dialog_tos, null);
		builder.setView(view);

		if(title!=null&&title.length()>0)
			((TextView)view.findViewById(R.id.tv_title)).setText(title);
		if(message!=null&&message.length()>0)
			((TextView)view.findViewById(R.id.tv_content)).setText(message);
		// One-slot array lets the cancel listener reach a dialog created later. It stays bound to
		// this call's dialog even after a later call overwrites the dialog field.
		final AlertDialog[] shown = new AlertDialog[1];
		RelativeLayout rl_button=(RelativeLayout) view.findViewById(R.id.rl_button);
		Button btn_cancle=(Button) view.findViewById(R.id.btn_cancle);
		Button btn_confirm=(Button) view.findViewById(R.id.btn_confirm);
		if(right!=null&&right.length()>0){
			btn_confirm.setText(right);
			btn_confirm.setOnClickListener(okListener);
		}else{
			btn_confirm.setVisibility(View.GONE);
		}
		if(cancel!=null&&cancel.length()>0){
			btn_cancle.setText(cancel);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the dialog created by this call.
					shown[0].dismiss();
				}
			});
		}else{
			btn_cancle.setVisibility(View.GONE);
		}
		if((right==null||right.length()==0)&&(cancel==null||cancel.length()==0)){
			rl_button.setVisibility(View.GONE);
		}
		builder.setCancelable(false);
		dialog=builder.create();
		shown[0]=dialog;
		dialog.show();
	}

	/**
	 * Same layout rules as showMyDialog, but cancel runs okListener2, so neither button closes the
	 * dialog by itself.
	 */
	public void showMyDialog2(String title,String message,String right,String cancel,View.OnClickListener okListener,View.OnClickListener okListener2){
		AlertDialog.Builder   builder2=new AlertDialog.Builder(mContext);
		View	view= View.inflate(mContext, R.layout.dialog_tos, null);
		builder2.setView(view);

		if(title!=null&&title.length()>0)
			((TextView)view.findViewById(R.id.tv_title)).setText(title);
		if(message!=null&&message.length()>0)
			((TextView)view.findViewById(R.id.tv_content)).setText(message);
		RelativeLayout rl_button=(RelativeLayout) view.findViewById(R.id.rl_button);
		Button btn_cancle=(Button) view.findViewById(R.id.btn_cancle);
		Button btn_confirm=(Button) view.findViewById(R.id.btn_confirm);
		if(right!=null&&right.length()>0){
			btn_confirm.setText(right);
			btn_confirm.setOnClickListener(okListener);
		}else{
			btn_confirm.setVisibility(View.GONE);
		}
		if(cancel!=null&&cancel.length()>0){
			btn_cancle.setText(cancel);
			btn_cancle.setOnClickListener(okListener2);
		}else{
			btn_cancle.setVisibility(View.GONE);
		}
		if((right==null||right.length()==0)&&(cancel==null||cancel.length()==0)){
			rl_button.setVisibility(View.GONE);
		}
		builder2.setCancelable(false);
		dialog2=builder2.create();
		dialog2.show();
	}
	public Intent getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		// NEW_TASK lets the intent start from a non-activity context.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Gingerbread and later open the app-details screen for this package by URI. Every older
		// level is at most Froyo and takes the second branch.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		return localIntent;
	}
	public  void showMessage(String message){
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		toast.show();
		// toastView points at the toast's view until the delayed runnable clears it 2000 ms later.
		duration=2000;
		toastView=toast.getView();
		toastView.postDelayed(new baseActivity.toastRunnable(new doInRunable() {
			@Override
			public void doIn() {
				toastView=null;

			}
		}), duration);
	}
	public  void showLongMessage(String message){
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		toast.show();
		duration=2000;
		toastView=toast.getView();
		// Clears toastView after the same 2000 ms as showMessage.
		toastView.postDelayed(new baseActivity.toastRunnable(new doInRunable() {
			@Override
			public void doIn() {
				toastView=null;
			}
		}), duration);
	}
	public static interface doInRunable{
		void doIn();
	}
	/**
	 * Adapts a doInRunable callback to Runnable so it can be posted to a view.
	 */
	public static class toastRunnable implements Runnable {
		private doInRunable doin;

		public toastRunnable(doInRunable doin) {
			this.doin = doin;
		}

		@Override
		public void run() {
			doin.doIn();
		}
	}
	/**
	 * 初始化沉浸式状态栏
	 */
	private void initStatusBar() {

		immersionBar = ImmersionBar.with(this);
		// Transparent status bar over content, but not full screen.
		immersionBar.transparentStatusBar().fullScreen(false).init();
	}

	public void showViewLoad() {
		// Removes any existing "loadview" fragment in the same transaction, so at most one loading
		// fragment is shown.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loadview");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		loadingFragment = new LoadingFragment(mContext);
		loadingFragment.show(ft, "loadview");

	}

	public void dismissViewLoad() {
		if (loadingFragment != null) {
			loadingFragment.dismiss(isResumed);
		}
	}

	public static boolean isHUAWEI() {
		// Exact, case-sensitive comparison with the manufacturer string.
		if (Build.MANUFACTURER.equals("HUAWEI")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Asks only for permissions not yet granted. If none are missing, including an empty list,
	 * onGranted runs at once and no request is made.
	 */
	public void checkMyPermission(List<String> permissions,PermissionListener listener){
		perListener=listener;//数据交换
		List<String> permissionsList = new ArrayList<>();
		for(int i=0;i<permissions.size();i++){
			if (ContextCompat.checkSelfPermission(mContext, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permissions.get(i));
			}
		}
		if(permissionsList.size()!=0){
			//说明没有权限
			ActivityCompat.requestPermissions(this,permissionsList.toArray(new String[permissionsList.size()]),2);
		}else{
			listener.onGranted();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Replies to other request codes, or with no stored listener, are ignored here.
		if (requestCode == 2 && perListener != null) {
			ArrayList<Integer>  permissonArray=new ArrayList<>();
			if (grantResults.length > 0) {
				// Collects indexes of refused entries, e.g. results granted, denied, granted give
				// [1].
				for (int i = 0; i < grantResults.length; i++) {
					int grantResult = grantResults[i];
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						permissonArray.add(i);
					}
				}
				if(permissonArray.size()==0){
					//全部授权
					perListener.onGranted();
				}else{
					perListener.onDenied(permissonArray);//用户拒绝权限，
				}
			} else {
				//说明没有权限
				for(int i=0;i<permissions.length;i++){
					permissonArray.add(i);
				}
				perListener.onDenied(permissonArray);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (immersionBar != null) {
			immersionBar.destroy();
		}
		if(null != mLocationClient){
			mLocationClient.onDestroy();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}




}
