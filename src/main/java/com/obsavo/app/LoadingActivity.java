/*
 * Runs the launch screen: it may clear a stored login, waits for the privacy screen and storage
 * permission, then asks the server for the latest version before showing start-up banners. Each
 * route that gets past those checks posts message 1 to handler after one second. The version
 * response either raises the update dialog or calls gotoMian to fetch banners. Banners page every
 * five seconds through message 2, and after the last one gotoMian2 opens the home screen. The
 * update dialog opens an app store or downloads the APK through DownloadManager and installs it
 * only if its package and signatures match this app.
 */
package com.obsavo.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.Version;
import com.obsavo.app.util.PermissionUtil;
import com.obsavo.app.util.PhoneUtil;
import com.obsavo.app.widget.LoadingPagerAdapter;
import com.mob.pushsdk.MobPush;
import com.mslibs.api.CallBack;
import com.mslibs.utils.NotificationsUtil;
import com.mslibs.widget.PagerIndicator;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页
 */
public class LoadingActivity extends Activity {
	private final String TAG = "LoadingActivity";

	/**
	 * Cast from getApplication in onCreate; used as the preference store and as the Context for
	 * the market helpers.
	 */
	public MainApplication mApp;

	ViewPager viewPager;
	PagerIndicator pagerIndicator; 
	LoadingPagerAdapter mLoadingPagerAdapter;
	/**
	 * Filled by callback2 from the banner response; handler case 2 reads its size to know when the
	 * last page has been passed.
	 */
	ArrayList<HomeBanner> banners;

	/**
	 * Null until the version response is parsed in callback; the dialog buttons read force and url
	 * from it, and they are only shown after it is set.
	 */
	Version version;
	boolean needUpdate = false;
	boolean isCityed = false;

	/*读取城市Code*/
	int mcc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		mApp = (MainApplication)getApplication();
		// Resets the stored link record on every launch.
		mApp.setLinkRecordPrefernce("local.obsavo.LINK_CITY_RECORD",null);

		// When another task already holds the app, a launcher tap only brings that task forward
		// instead of running the splash flow again.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			//如果是从Launcher图标进入的, 则不走MainActivity的流程
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}

		this.linkUiVar();
		this.bindListener();
		this.ensureUi();
	}

	public void linkUiVar() {
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		pagerIndicator = (PagerIndicator) this.findViewById(R.id.pagerIndicator);
		pagerIndicator.update(this);

		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		btnSure = (Button)this.findViewById(R.id.btnSure);
		llayoutDialog = (LinearLayout)this.findViewById(R.id.llayoutDialog);
		pb_update = (ProgressBar)this.findViewById(R.id.pb_update);
	}

	public void bindListener() {
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewPager.getParent()
				.requestDisallowInterceptTouchEvent(true);
				// Dragging stops auto-paging and lifting the finger restarts the 5-second timer.
				// Returning false leaves the swipe to the ViewPager itself.
				if (MotionEvent.ACTION_UP == event.getAction()) {
					reload();
				}
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					pause();
				}
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		llayoutDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// A forced update (force not 0) leaves the app on cancel; an optional one carries on to
		// the banners.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
				if(version.force != 0){
					finish();
				} else {
					gotoMian();
				}
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llayoutDialog.setVisibility(View.GONE);
				try {
					List<String> maketlist = new ArrayList<String>();
					maketlist.add("com.xiaomi.market");
					maketlist.add("com.huawei.appmarket");
					maketlist.add("com.oppo.market");
					maketlist.add("com.bbk.appstore");
					maketlist.add("com.tencent.android.qqdownloader");
					maketlist.add("com.baidu.appsearch");
					maketlist.add("com.qihoo.appstore");
					// Opens the first store found in this list. Index 6 is the last entry of the
					// seven, so when none is installed the generic market URI is tried. If nothing
					// can handle it, the thrown exception falls through to the direct APK download
					// below.
					for (int i =0; i<maketlist.size(); i++){
						if (isAvilible(mApp,maketlist.get(i))){
							goToMarket(mApp,"com.obsavo.app",maketlist.get(i));
							break;
						}
						if(i ==6){
							if (new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obsavo.app")).resolveActivity(getPackageManager()) == null) {
								throw new ActivityNotFoundException();
							}
							goToMarket(mApp,"com.obsavo.app","");
						}
					}
				} catch (Exception e) {
					// Without storage permission it asks for it with request code 1, whose result
					// handler restarts the version check rather than the download.
					if (PermissionUtil.hasPermission(LoadingActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						downloadApk(LoadingActivity.this.version.url);
						llayoutDialog.setVisibility(View.GONE);
					} else {
						ActivityCompat.requestPermissions(LoadingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
			}
		});
	}

	public void ensureUi() {
		// A missing or "1" flag clears the saved login, token, phone, user ID and push alias once,
		// then sets the flag to "0" so later launches keep the login.
		isNeedAutoLogout = mApp.getPreference("OBSAVO.AUTO_LOGOUT");
		if(isNeedAutoLogout == null || isNeedAutoLogout.equals("1")){
			mApp.setPreference("OBSAVO.AUTO_LOGOUT", "0");
			if(mApp.getBeanPrefernce("local.obsavo.USERLOGIN") != null){
				mApp.setBeanPrefernce("local.obsavo.USERLOGIN", null);
				mApp.setPreference("local.obsavo.token", "");
				mApp.setPreference("local.obsavo.phone", "");
				mApp.setPreference("local.obsavo.USERID", "");
				MobPush.deleteAlias(); 
			}
		}

		// Only a stored value other than "1" skips the privacy screen; null or "1" opens
		// PrivacyActivity, and onActivityResult continues when it returns result code 2.
		isNeedAlertPrivacy = mApp.getPreference("OBSAVO.NEED_ALERT");
		if(isNeedAlertPrivacy != null && !isNeedAlertPrivacy.equals("1")){
			if (PermissionUtil.hasPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				mcc = PhoneUtil.getGSMCellLocationInfo(getBaseContext());
				current_version=getVersion();
				// The one-second delay keeps the splash visible before the version request; the
				// null check stops the post from reaching a handler cleared by onDestroy.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(LoadingActivity.this.handler != null){
							LoadingActivity.this.handler.sendEmptyMessage(1);
						}
					}
				}, 1000L);
			}else{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		} else {
			startActivityForResult(new Intent(this, PrivacyActivity.class), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 is used by both the start-up path and the update dialog, so any grant restarts
		// the version check through message 1.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				current_version=getVersion();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(LoadingActivity.this.handler != null){
							LoadingActivity.this.handler.sendEmptyMessage(1);
						}
					}
				}, 1000L);
			} else {
				Toast.makeText(this,"您拒绝了权限",Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void login(){
	}

	public void gotoMian() {
		// Fetches the banner list; callback2 decides whether to show banners or go straight to
		// gotoMian2.
		new Api(callback2,MainApplication.getInstance()).startPicList();
	}

	public void gotoMian2() {
		// A non-null "msg2" preference makes this clear "msg2" and "msg" and close without opening
		// HomeActivity; otherwise the home screen is started.
		if(MainApplication.getInstance().getPreference("msg2") != null){
			MainApplication.getInstance().setPreference("msg2", null);
			MainApplication.getInstance().setPreference("msg", null);
			finish();
		}else{
			MainApplication.getInstance().setPreference("msg2", null);
			Intent intent = new Intent();
			intent.setClass(LoadingActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Auto-paging timer and its task; reload and pause keep both null together when paging is
	 * stopped.
	 */
	Timer mTimer = null;
	TimerTask task = null;


	/**
	 * Cancels any running timer first, so repeated calls leave a single five-second schedule.
	 */
	public void reload() {
		pause();
		if (mTimer == null && task == null) {
			mTimer = new Timer();
			task =  new TimerTask() {
				@Override
				public void run() {
					Message msgMessage = new Message();
					msgMessage.what = 2;
					if(LoadingActivity.this.handler != null){
						LoadingActivity.this.handler.sendMessage(msgMessage);
					}
				}

			};
			/*每5秒自动翻页*/
			mTimer.schedule(task, 5000, 5000);
		}
	}

	public void pause() {
		if (mTimer != null && task != null ) {
			task.cancel();
			mTimer.cancel();
			task = null;
			mTimer = null;
		}

	}

	private String isNeedAlertPrivacy = "1";
	private String isNeedAutoLogout = "1";
	/**
	 * Filled by getVersion before each version request and compared with the server version in
	 * callback.
	 */
	private String current_version;
	/**
	 * Message 1 starts the version request; message 2 advances the banner pager and leaves for
	 * home once the index passes the last banner.
	 */
	private Handler handler  = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1: 
				new Api(callback,MainApplication.getInstance()).version();
				break;
			case 2:
				// Paging only happens while this activity is at the top of the task, so ticks that
				// arrive while another screen is in front do nothing.
				if(isTopActivity()){
					int nextInt = viewPager.getCurrentItem() + 1;
					if(nextInt >= banners.size()){
						LoadingActivity.this.gotoMian2();
					}
					viewPager.setCurrentItem(nextInt,true);
				}
				break;
			default:
				break;
			}
		};
	};

	//获取APP版本号
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = getBaseContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getBaseContext().getPackageName(), 0);
			// Returns the empty string when the package lookup fails.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	//按数字逐段比较版本号
	private static int compareVersions(String a, String b) {
		// Each dot-separated part keeps only its leading digits without leading zeros, and a
		// missing part counts as empty. Longer digit strings are larger, and equal lengths compare
		// by character. For example "1.10.2" against "1.9" gives "10" against "9", lengths 2 and
		// 1, so the result is 1. "1.0" against "1" gives "" against "", so the result is 0. The
		// sign alone carries the result.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceAll("[^0-9].*$", "").replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceAll("[^0-9].*$", "").replaceFirst("^0+", "") : "";
			int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String datas) {
			Gson gson = new Gson();
			try {
				version = gson.fromJson(datas, Version.class);
				// A positive result means the server has a newer version, so the dialog is shown;
				// for a forced update the cancel button becomes an exit button.
				if(compareVersions(version.version, current_version)>0){//服务器版本大于当前版本
					if (version.force == 0) {//非强制更新
					} else {//强制更新
						btnCancel.setText("退出");
					}
					llayoutDialog.setVisibility(View.VISIBLE);
				}else{//当前已经是最新版本
					gotoMian();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				gotoMian();
			}
		}

		@Override
		public void onFailure(String info) {
			super.onFailure(info);
			NotificationsUtil.ToastMessage(getBaseContext(),info);
			gotoMian();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from PrivacyActivity is taken as acceptance; any other result leaves the
		// screen waiting.
		if(resultCode == 2 && requestCode ==1){
			if (PermissionUtil.hasPermission(LoadingActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				mcc = PhoneUtil.getGSMCellLocationInfo(getBaseContext());
				current_version=getVersion();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(LoadingActivity.this.handler != null){
							LoadingActivity.this.handler.sendEmptyMessage(1);
						}
					}
				}, 1000L);
			}else{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		}
	}

	//////////////////////////////////////////////////////////////
	private ProgressBar pb_update;
	/**
	 * ID returned by enqueue; the polling task uses it to query only this download.
	 */
	private long dwnid;
	/**
	 * Set in downloadApk and read again by downHandler to rebuild the path of the finished file.
	 */
	private String filename;
	private DownloadManager manager;

	@SuppressLint("NewApi")
	private void downloadApk(String downurl) {
		try {
			// Random suffix from 0 to 99999, for example "obsavo.upgrade.4217.apk", so repeated
			// downloads don't collide on one name.
			filename = "obsavo.upgrade."+new Random(System.currentTimeMillis()).nextInt(100000)+".apk";

			// Runs only after the store route fails. The file goes to the public downloads folder,
			// and the enqueued ID is polled every 200 ms on a timer thread that posts to
			// downHandler.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downurl));
			request.setDescription(getResources().getString(R.string.app_name));
			request.setTitle("开始下载新版本");

			String DirectoryDownloads = Environment.DIRECTORY_DOWNLOADS;
			// Falls back to the plain folder name "download" when the downloads constant contains
			// "://".
			if(DirectoryDownloads.contains("://")){
				DirectoryDownloads = "download";
			}
			Environment.getExternalStoragePublicDirectory(DirectoryDownloads).mkdir();//创建文件夹
			// sets the location where the download file will be stored
			request.setDestinationInExternalPublicDir(DirectoryDownloads, filename);

			manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			//enqueue向下载队列中添加一个下载任务，然后开始执行下载任务，并返回一个下载ID
			dwnid = manager.enqueue(request);

			//通过ID向下载管理查询下载情况，返回一个cursor
			final DownloadManager.Query query = new DownloadManager.Query();
			final Timer timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Cursor cursor = manager.query(query.setFilterById(dwnid));
					if (cursor != null && cursor.moveToFirst()) {
						// Success posts message 0 to install and stops polling; failure only stops
						// polling.
						if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_SUCCESSFUL)
						{
							downHandler.sendEmptyMessage(0);
							timer.cancel();
						}
						else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_FAILED)
						{
							timer.cancel();
						}
						int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));//已经下载文件大小
						int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//下载文件的总大小
						// Progress is downloaded/total as a three-decimal string, for example 512
						// of 2048 bytes gives "0.250". A total of -1 means the size is not known
						// yet, so no progress message is sent.
						DecimalFormat df =new DecimalFormat("0.000");
						String progress = df.format((float)downloaded/total);
						if(total!= -1){
							Message message = Message.obtain();
							message.what = 1;
							Bundle data = new Bundle();
							data.putString("pro", progress);
							data.putInt("downsize", downloaded);
							data.putInt("totalsize", total);
							message.setData(data);
							downHandler.sendMessage(message);
						}
					}
					cursor.close();
				}
			};
			timer.schedule(task, 0, 200);
			NotificationsUtil.ToastLongMessage(this,"开始下载新版本");
		} catch (Exception e) {
			e.printStackTrace();
			// Any error while setting up the download shows this toast.
			NotificationsUtil.ToastMessage(this,"您没有授权存储权限,请到应用市场下载,搜索乐活旅行");
		}
	}
	//获取下载状态
	private Handler downHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				pb_update.setVisibility(View.GONE);
				// Rebuilds the destination path from the public downloads folder and the saved
				// filename.
				String _filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator+filename;
				installApk(_filePath);
				break;
			case 1:
				pb_update.setVisibility(View.VISIBLE);
				String pro = msg.getData().getString("pro");
				int downsize = msg.getData().getInt("downsize");
				int totalsize = msg.getData().getInt("totalsize");
				// Turns the fraction string into a 0 to 100 value for the bar, for example "0.250"
				// becomes 25.
				float f = Float.parseFloat(pro)*100;
				pb_update.setProgress((int)f);
				break;
			}
		};
	};

	//弹出框的控件
	private LinearLayout llayoutDialog;
	private Button btnCancel,btnSure;

	//启动图列表
	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String datas) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<HomeBanner>>(){}.getType();
			try {
				// An empty or null list, a parse error or a failed request all go straight to
				// gotoMian2. A non-empty list fills the pager and starts five-second auto-paging.
				banners = gson.fromJson(datas, type);
				if(banners != null && banners.size()>0){
					//初始化pagerAdapter
					mLoadingPagerAdapter = new LoadingPagerAdapter(LoadingActivity.this, getBaseContext(), MainApplication.getInstance());
					mLoadingPagerAdapter.reload(banners);
					viewPager.setAdapter(mLoadingPagerAdapter);
					reload();
				}else{
					viewPager.setVisibility(View.GONE);
					gotoMian2();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				gotoMian2();
			}
		}

		@Override
		public void onFailure(String info) {
			super.onFailure(info);
			NotificationsUtil.ToastMessage(getBaseContext(),info);
			gotoMian2();

		}
	};
	//自动安装
	private void installApk(String path) {
		try{
			// The install is refused unless the downloaded archive matches this app's package name
			// and signatures.
			if (!hasSameSignatureAsApp(path)) {
				Log.e(TAG, "安装失败");
				return;
			}
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From API 24 a file URI can't be handed to another app, so the file is shared through
			// the FileProvider authority "fileprovider" with a read grant.
			if (Build.VERSION.SDK_INT >= 24) {
				Uri contentUri = FileProvider.getUriForFile(this, "fileprovider",new File(path));
				intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				intent1.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
			}
			startActivity(intent1);
		}catch (Exception e) {
			Log.e(TAG, "安装失败");
			e.printStackTrace();
		}
	}

	//校验安装包的包名与签名是否与当前应用一致
	private boolean hasSameSignatureAsApp(String path) {
		try {
			PackageManager pm = getPackageManager();
			// Returns false when the archive can't be parsed, has no signatures or names a
			// different package. Otherwise it is true only if both signature arrays hold equal
			// entries in the same order.
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 界面销毁方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pause();
		// Nulling the handler makes the pending delayed posts and timer ticks skip their sends
		// after the screen is gone.
		if(handler != null){
			handler = null;
		}
	}

	/**
	 * 判断当前页面是否在手机桌面上,不在启动页面
	 */
	private boolean isTopActivity(){
		// Looks at the top activity of the most recent task and treats any class name containing
		// "LoadingActivity" as this screen.
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = null;
		cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("LoadingActivity")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 启动到app详情界面
	 * @param appPkg   App的包名
	 * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
	 */
	public static void goToMarket(Context context, String appPkg, String marketPkg) {
	    try {
	    	// An empty app package does nothing. An empty market package leaves the intent unbound
	    	// so the system offers any store that can open it. Launch errors are caught here and
	    	// never reach the caller.
	    	if(TextUtils.isEmpty(appPkg))return;
	    	Uri uri = Uri.parse("market://details?id=" + appPkg);
	    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    	if(!TextUtils.isEmpty(marketPkg))intent.setPackage(marketPkg);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	/**
	 * 判断手机中是否安装该包名的应用
	 * @param packageName 要检查的包名
	 */
	public static boolean isAvilible(Context context, String packageName) {
        // Builds the names of all installed packages and checks membership with a linear search.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
}
