/*
 * Base activity for pages with a navigation bar: navSetContentView inflates the page layout into
 * the content area of a shared frame and wires the back buttons and the in-page dialog's cancel
 * button. Loading and tips overlays are inflated into a container whose id subclasses register
 * through the setters, replacing whatever that container held before. Several helpers check for
 * null, so they do nothing on pages built with plain setContentView. The hooks linkUiVar,
 * bindListener and ensureUi are empty and are called by subclasses themselves.
 */
package com.obsavo.app.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带导航栏的基础界面：navSetContentView 把页面放进 navbar_frame 的内容区，
 * 并提供导航栏、加载层/提示层（放进 llayoutOverView）和页内对话框。
 * 子类在 onCreate 里自己调用 linkUiVar / bindListener / ensureUi。
 */
public abstract class NavbarActivity extends AppCompatActivity {

	/**
	 * Holds the simple name of the concrete subclass, because getClass() returns the runtime
	 * class, not NavbarActivity.
	 */
	public String TAG = getClass().getSimpleName();
	public Context mContext = this;
	public Activity mActivity = this;
	/**
	 * Set in onCreate, so it is null until super.onCreate has run.
	 */
	public Application mainApp;

	/**
	 * Layout and view ids for the overlays; zero means not registered, and showOverView then
	 * returns null without touching any view.
	 */
	private int overViewRsID;
	private int loadingLayoutRsID;
	private int tipsLayoutRsID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = getApplication();
	}

	public void linkUiVar() {
	}

	public void bindListener() {
	}

	public void ensureUi() {
	}

	public void startCameraIntent() {
	}

	public void startGalleryIntent() {
	}

	// ---------------- 导航栏 ----------------

	public void navSetContentView(int layoutResID) {
		// The frame must be set first: the page layout is attached under navbar_content, and the
		// listeners below need the frame's buttons to exist.
		setContentView(R.layout.navbar_frame);
		ViewGroup content = (ViewGroup) findViewById(R.id.navbar_content);
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		// The left button and the go-back button share one listener that finishes the activity.
		getLeft().setOnClickListener(finishClick);
		getGoback().setOnClickListener(finishClick);
		getDialogCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().setVisibility(View.GONE);
			}
		});
	}

	private final View.OnClickListener finishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public View getbar() {
		return findViewById(R.id.navbar_bar);
	}

	public View getContent() {
		return findViewById(R.id.navbar_content);
	}

	public ImageButton getLeft() {
		return (ImageButton) findViewById(R.id.navbar_left);
	}

	public ImageButton getGoback() {
		return (ImageButton) findViewById(R.id.navbar_goback);
	}

	public Button getRight() {
		return (Button) findViewById(R.id.navbar_right);
	}

	public ImageButton getRightPic() {
		return (ImageButton) findViewById(R.id.navbar_right_pic);
	}

	public void setLeft(int resId) {
		if (getLeft() != null) {
			getLeft().setImageResource(resId);
		}
	}

	/** 没有导航栏（页面用 setContentView）时不做事 */
	private static void hide(View v, boolean hide) {
		if (v != null) {
			v.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}

	public void hideLeft(boolean hide) {
		hide(getLeft(), hide);
	}

	public void hideRight(boolean hide) {
		hide(getRight(), hide);
	}

	public void hideRightPic(boolean hide) {
		hide(getRightPic(), hide);
	}

	/** 标题（R.id.textNavbarTitle，也可以在页面自己的布局里） */
	public void setNavbarTitleText(String title) {
		TextView v = (TextView) findViewById(R.id.textNavbarTitle);
		if (v != null) {
			v.setText(title);
		}
	}

	/** color 如 "#000000" */
	public void setNavbarTitleText(String title, String color) {
		setNavbarTitleText(title);
		TextView v = (TextView) findViewById(R.id.textNavbarTitle);
		if (v != null) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as one without the leading #.
			v.setTextColor(Color.parseColor(color));
		}
	}

	// ---------------- 页内对话框 ----------------

	public View getDialog() {
		return findViewById(R.id.navbar_dialog);
	}

	public Button getSure() {
		return (Button) findViewById(R.id.navbar_dialog_sure);
	}

	private Button getDialogCancel() {
		return (Button) findViewById(R.id.navbar_dialog_cancel);
	}

	/** 取消按钮关闭对话框；确定按钮的点击由调用方通过 getSure() 设置。没有导航栏框架时不显示 */
	public void showDialog(String title, String content, String cancel, String sure) {
		if (getDialog() == null) {
			return;
		}
		((TextView) findViewById(R.id.navbar_dialog_title)).setText(title);
		((TextView) findViewById(R.id.navbar_dialog_content)).setText(content);
		getDialogCancel().setText(cancel);
		getSure().setText(sure);
		getDialog().setVisibility(View.VISIBLE);
	}

	// ---------------- 加载层 / 提示层 ----------------

	public void setLlayoutOverViewRsID(int id) {
		overViewRsID = id;
	}

	public void setLoadingLayoutRsID(int id) {
		loadingLayoutRsID = id;
	}

	public void setTipsLayoutRsID(int id) {
		tipsLayoutRsID = id;
	}

	/** 把 layout 放进 llayoutOverView 并显示；没有该容器时返回 null */
	private View showOverView(int layout) {
		ViewGroup over = overViewRsID == 0 ? null : (ViewGroup) findViewById(overViewRsID);
		if (over == null || layout == 0) {
			return null;
		}
		// Clears the previous overlay first, so showing the loading layout and then the tips
		// layout leaves only the tips layout in the container.
		over.removeAllViews();
		// Inflated with the container as parent for its layout params but not attached, then added
		// explicitly once the old children are gone.
		View v = LayoutInflater.from(this).inflate(layout, over, false);
		over.addView(v);
		over.setVisibility(View.VISIBLE);
		return v;
	}

	/** 按出现顺序收集 TextView（不含 Button）和 Button */
	private static void collect(View v, List<TextView> texts, List<Button> buttons) {
		// Button is tested before TextView because Button extends TextView; swapping the order
		// would put every button into the texts list.
		if (v instanceof Button) {
			buttons.add((Button) v);
		} else if (v instanceof TextView) {
			texts.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts, buttons);
			}
		}
	}

	public void showLoadingLayout() {
		showOverView(loadingLayoutRsID);
	}

	/** 文字显示在加载层的第一个 TextView */
	public void showLoadingLayout(String message) {
		// When no loading layout or container is registered, v is null and collect adds nothing,
		// so the message is dropped without error.
		View v = showOverView(loadingLayoutRsID);
		List<TextView> texts = new ArrayList<>();
		collect(v, texts, new ArrayList<Button>());
		if (!texts.isEmpty()) {
			texts.get(0).setText(message);
		}
	}

	public void dismissLoadingLayout() {
		// Hides and empties the container but keeps the registered ids, so the next show call
		// works again.
		View over = overViewRsID == 0 ? null : findViewById(overViewRsID);
		if (over != null) {
			over.setVisibility(View.GONE);
			((ViewGroup) over).removeAllViews();
		}
	}

	/** 提示层的 TextView 依次显示标题、内容；按钮（没有按钮时整个提示层）响应点击 */
	public void showTipsLayout(String title, String content, String button, View.OnClickListener listener) {
		View v = showOverView(tipsLayoutRsID);
		if (v == null) {
			return;
		}
		List<TextView> texts = new ArrayList<>();
		List<Button> buttons = new ArrayList<>();
		collect(v, texts, buttons);
		if (texts.size() > 0) texts.get(0).setText(title);
		if (texts.size() > 1) texts.get(1).setText(content);
		// Picks the tap target: the first Button; with no Button, the third TextView; with
		// neither, the whole overlay view. For example, a layout with two TextViews and no Button
		// makes the whole overlay clickable.
		TextView btn = buttons.isEmpty() ? (texts.size() > 2 ? texts.get(2) : null) : buttons.get(0);
		if (btn != null) {
			btn.setText(button);
			btn.setOnClickListener(listener);
		} else {
			v.setOnClickListener(listener);
		}
	}

	/**
	 * These aliases each map to showing or dismissing the loading layout with no message text.
	 */
	public void showProgressbar() {
		showLoadingLayout();
	}

	public void hideProgressbar() {
		dismissLoadingLayout();
	}

	public void showloading() {
		showLoadingLayout();
	}

	public void hideloading() {
		dismissLoadingLayout();
	}

	public void dismissProgress() {
		dismissLoadingLayout();
	}

	// ---------------- 其它 ----------------

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showAlert(String message) {
		// A positive button with a null listener just closes the dialog when tapped.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
	}

	public void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 屏幕宽度（像素） */
	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public float getMetricsDensity() {
		return getResources().getDisplayMetrics().density;
	}
}
