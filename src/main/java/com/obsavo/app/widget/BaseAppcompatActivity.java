/*
 * Base activity that fixes the start-up order for its subclasses and offers shared UI helpers.
 * onCreate initialises ImmersionBar and inflates the layout from SetResID. It stores the
 * application, context and activity, then calls linkUiVar, bindListener and ensureUi in that
 * order. Static helpers build ShareSDK OnekeyShare panels. Other helpers pad a toolbar for the
 * status bar. Show/dismiss pairs manage dialog fragments, each kept in a field; dismiss passes the
 * isResumed flag that onResume and onPause keep.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.fragment.dialogfragment.BottomSelectDialog;
import com.obsavo.app.fragment.dialogfragment.LoadingFragment;
import com.obsavo.app.fragment.dialogfragment.normalWebviewLoadFragment;
import com.obsavo.app.fragment.dialogfragment.viewLoadWorndFragment;
import com.obsavo.app.fragment.dialogfragment.webviewLoadFragment;
import com.obsavo.app.fragment.dialogfragment.webviewLoadFragment2;
import com.obsavo.app.fragment.dialogfragment.webviewLoadFragment3;
import com.obsavo.app.type.orderInfo;
import com.obsavo.app.util.LogUtils;
import com.mslibs.utils.NotificationsUtil;

import java.util.ArrayList;

public abstract class BaseAppcompatActivity extends AppCompatActivity {

	public abstract void ensureUi();

	/**
	 * Runs right after setContentView so views can be looked up. It comes before bindListener and
	 * ensureUi.
	 */
	public abstract void linkUiVar();

	public abstract void bindListener();

	/**
	 * Returns the layout resource id passed to setContentView in onCreate.
	 */
	public abstract int SetResID();

	public MainApplication mApp;
	public Context mContext;
	public Activity mActivity;

    /**
     * True between onResume and onPause. Every dismiss helper passes it to the fragment's
     * dismiss(boolean).
     */
    private boolean isResumed;
	public webviewLoadFragment loadFragment;
	private webviewLoadFragment2 loadFragment2;
	private webviewLoadFragment3 loadFragment3;
	private normalWebviewLoadFragment normalWebviewLoadFragment;

	private viewLoadWorndFragment viewLoadWorndFragment;
	private LoadingFragment loadingFragment;

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	public ImmersionBar mImmersionBar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.init();   //所有子类都将继承这些相同的属性

		// The layout is set before the three hooks so they can find views. mContext and mActivity
		// are both this activity.
		setContentView(SetResID());
		mApp = (MainApplication) getApplication();
		mContext = this;
		mActivity = this;

		linkUiVar();
		bindListener();
		ensureUi();
	}

	private void initImmersionBar() {
		ImmersionBar.with(this)
				.transparentStatusBar()  //透明状态栏
				.transparentNavigationBar()  //透明导航栏
				.transparentBar()             //透明状态栏和导航栏
				.statusBarAlpha(0.3f)  //状态栏透明度
				.navigationBarAlpha(0.4f)  //导航栏透明度
				.barAlpha(0.3f)  //状态栏和导航栏透明度
				.statusBarDarkFont(true)   //状态栏字体是深色
				.fullScreen(true)      //有导航栏的情况下，activity全屏显示
				.hideBar(BarHide.FLAG_HIDE_BAR)  //隐藏状态栏和导航栏
				.titleBar(R.id.view)    //解决状态栏和布局重叠问题
				.titleBarMarginTop(R.id.view)     //解决状态栏和布局重叠问题
				.statusBarView(R.id.view)  //解决状态栏和布局重叠问题
				.fitsSystemWindows(true)    //解决状态栏和布局重叠问题
				.supportActionBar(true) //支持ActionBar使用
				.removeSupportAllView() //移除全部支持
				.navigationBarEnable(true) //可以修改导航栏颜色
				.navigationBarWithKitkatEnable(true)  //可以修改安卓4.4手机导航栏颜色
				.fixMarginAtBottom(true)
				.addTag("tag")  //给以上设置的参数打标记
				.getTag("tag")  //根据tag获得对应的参数
				.reset()  //重置之前设置的所有参数
				.keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
				.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)  //单独指定软键盘模式
				.setOnKeyboardListener(new OnKeyboardListener() {   //软键盘监听回调
					@Override
					public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
						LogUtils.e(isPopup + "");
					}
				})
				.init();  //应用以上设置

	}

	/**
	 * For type 1, 2 or 3 the caller's text is replaced by a fixed Chinese message. Other types
	 * keep the given text. platform is applied only when non-null.
	 */
	public static void showShare(Context context, String platform, boolean silent, String title, String url, String text, String imageUrl,final int type) {
		LogUtils.e(imageUrl);
		if(type==1){
			text="我在乐活旅行上发现了一个不错的东东，你也来看看吧......";
		}
		else if(type==2){
			text="快乐需要分享，您的旅行好友给您点赞、评论和分享，还不知道？那就赶快来试试吧…";
		}else if(type==3){
			text="全国最靠谱,集自由行、团队旅游产品、资讯及点评的旅行软件，让您“懂旅行、爱旅行”…";
		}

		final OnekeyShare oks = new OnekeyShare();
		// The later setSilent(silent) call overrides this value, so the effective flag is the
		// silent argument.
		oks.setSilent(!silent);
		if(platform != null) {
			oks.setPlatform(platform);
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 在自动授权时可以禁用SSO方式
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Sina Weibo gets the url appended to its text after a newline. WeChat Moments
				// gets a fixed title only when type is 2. Other platforms keep the shared
				// parameters.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(paramsToShare.getText() + "\n" + url);
				} else if (WechatMoments.NAME.equals(platform.getName()) && type==2) {
					paramsToShare.setTitle("我分享了一张\"乐活旅行\"的美图，请速来围观！！");
				}
			}
		});

		// 启动分享GUI
		oks.show(context);

	}

	/**
	 * Like showShare, but the text is used as given, setPlatform is called even when platform is
	 * null, and callback receives the share outcome.
	 */
	public static void showShare2(Context context, String platform, boolean silent, String title, String url, String text, String imageUrl,PlatformActionListener callback) {
		LogUtils.e(imageUrl);

		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!silent);
		oks.setPlatform(platform);

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 在自动授权时可以禁用SSO方式
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setCallback(callback);
		// 启动分享GUI
		oks.show(context);

	}
	/**
	 * Each name in plats is added as a hidden platform, so the panel offers the rest. plats must
	 * be non-null.
	 */
	public static void showShare3(Context context, ArrayList<String> plats, boolean silent, String title, String url, String text, String imageUrl) {
		LogUtils.e(imageUrl);

		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!silent);
		for(int i=0;i<plats.size();i++){
			oks.addHiddenPlatform(plats.get(i));
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 在自动授权时可以禁用SSO方式
		oks.setSilent(silent);
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(text);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		// 启动分享GUI
		oks.show(context);

	}

    /**
     * On API 19 and up, adds the status bar height to both the top padding and the layout height.
     * This keeps the toolbar's content below the status bar. For example, a 56px height with a
     * 24px status bar becomes 80px with 24px more top padding.
     */
    public void showToolbar(Toolbar toolbar) {

        if (toolbar == null) {
            Log.e("HotelViewActivity2", "Toolbar is null.");
        } else {
            int ptop = toolbar.getPaddingTop();
            int pbottom = toolbar.getPaddingBottom();
            int pleft = toolbar.getPaddingLeft();
            int pright = toolbar.getPaddingRight();

            int statusBarHeight = getStatusHeight(this);

            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            int toolbarHeigth = lp.height;
            // Below API 19 the height and padding are reapplied unchanged.
            if (Build.VERSION.SDK_INT >= 19) {
                ptop += statusBarHeight;
                toolbarHeigth += statusBarHeight;
            }

            lp.height = toolbarHeigth;
            toolbar.setPadding(pleft, ptop, pright, pbottom);


        }
    }

    /**
     * 获取状态栏高度（像素），失败时返回-1
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reflection reads the status_bar_height field of the internal dimen class. Its value
            // is a resource id, which is then resolved to pixels through the context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
    /**
     * Any fragment tagged "dialog" is removed in the same transaction before the new one is shown.
     * The back stack entry lets Back pop it. title is passed as the second constructor argument
     * and rightstr as the third.
     */
    public void showDialog(String leftstr, String rightstr, String title,BottomSelectDialog.OnItemClickListener listener) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        BottomSelectDialog newFragment = new BottomSelectDialog(leftstr, title,
                rightstr, listener);

        newFragment.show(ft, "dialog");
    }

    public void showMessage(String message){
        NotificationsUtil.ToastMessage(mContext,message);
    }

	public void showWebLoad(orderInfo item, webviewLoadFragment.webLoadFinish success, Activity activity){
		// Uses the framework FragmentManager, while showTickWebLoad uses the support one. Both use
		// the tag "load", so neither finds the other's fragment.
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("load");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		loadFragment = new webviewLoadFragment(success,activity);
		loadFragment.setOrderinfo(item);
		loadFragment.show(ft, "load");
	}

    /**
     * Dismisses only the fragment created by the latest showWebLoad; does nothing if none was
     * shown.
     */
    public void dismissWebLoad(){
        if(loadFragment!=null){
            loadFragment.dismiss(isResumed);
        }

    }

	/**
	 * Same flow as showWebLoad but with tag "load2" and a separate field, so both dialogs can
	 * coexist.
	 */
	public void showWebLoad2(orderInfo item, webviewLoadFragment.webLoadFinish success, Activity activity){
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("load2");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		loadFragment2 = new webviewLoadFragment2(success,activity);
		loadFragment2.setOrderinfo(item);
		loadFragment2.show(ft, "load2");
	}

	public void dismissWebLoad2(){
		if(loadFragment2!=null){
			loadFragment2.dismiss(isResumed);
		}

	}

	/**
	 * Takes a url rather than an orderInfo and uses tag "load3".
	 */
	public void showWebLoad3(String url, webviewLoadFragment.webLoadFinish success, Activity activity){
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		android.app.Fragment prev = getFragmentManager().findFragmentByTag("load3");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		loadFragment3 = new webviewLoadFragment3(url,success,activity);
		loadFragment3.show(ft, "load3");
	}

	public void dismissWebLoad3(){
		if(loadFragment3!=null){
			loadFragment3.dismiss(isResumed);
		}

	}

	/**
	 * Goes through the support FragmentManager, replacing any support fragment tagged "load".
	 */
	public void showTickWebLoad(String leftstr, webviewLoadFragment.webLoadFinish success, Activity activity){
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("load");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		normalWebviewLoadFragment = new normalWebviewLoadFragment(leftstr,success,activity);
		normalWebviewLoadFragment.show(ft, "load");
	}

	public void dismissTickWebLoad(){
		if(normalWebviewLoadFragment!=null){
			normalWebviewLoadFragment.dismiss(isResumed);
		}

	}

	public void showViewLoad(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loadview");
		if(prev!=null){
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// A new LoadingFragment is created on each call and replaces the field, so dismissViewLoad
		// acts on the latest one.
		loadingFragment=new LoadingFragment(mContext);
		loadingFragment.show(ft,"loadview");
	}

	public void dismissViewLoad(){
		if(loadingFragment!=null){
			loadingFragment.dismiss(isResumed);
		}

	}

	/**
	 * Returns false when no loading fragment has been created yet.
	 */
	public boolean isViewLoadShow(){
		if(loadingFragment!=null){
			return loadingFragment.isShowing();
		}
		return false;
	}

	public void showViewLoadandwrong(viewLoadWorndFragment.viewloadInterface listener){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loadandwrong");
		if(prev!=null){
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		viewLoadWorndFragment=new viewLoadWorndFragment(this,listener);
		viewLoadWorndFragment.show(ft,"loadandwrong");
	}

	/**
	 * Acts only while the fragment exists and reports showing; otherwise the call is ignored.
	 */
	public void showWrongPage(){
		if(viewLoadWorndFragment!=null&&viewLoadWorndFragment.isShowing()){

			viewLoadWorndFragment.showWrongPage();
		}
	}

	public void showLoadingPage(){
		if(viewLoadWorndFragment!=null&&viewLoadWorndFragment.isShowing()){
			viewLoadWorndFragment.showLoading();
		}
	}

	public void dismissViewLoadandwrong(){
		if(viewLoadWorndFragment!=null){
			viewLoadWorndFragment.dismiss(isResumed);
		}

	}



    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume so dismiss calls from here on see true.
        isResumed=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed=false;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked against null because the field is assigned only in onCreate.
		if (mImmersionBar != null)
			mImmersionBar.destroy();  //在BaseActivity里销毁
	}
}
