// Stand-in for com.gyf.barlibrary.ImmersionBar (gyf-dev ImmersionBar 2.x, not served by a
// registry): the fluent status/navigation bar builder. Plain: it accepts every setting and
// changes nothing on the window.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

	private ImmersionBar() {
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar();
	}

	public ImmersionBar reset() {
		return this;
	}

	public ImmersionBar transparentStatusBar() {
		return this;
	}

	public ImmersionBar transparentNavigationBar() {
		return this;
	}

	public ImmersionBar transparentBar() {
		return this;
	}

	public ImmersionBar statusBarAlpha(float alpha) {
		return this;
	}

	public ImmersionBar navigationBarAlpha(float alpha) {
		return this;
	}

	public ImmersionBar barAlpha(float alpha) {
		return this;
	}

	public ImmersionBar statusBarDarkFont(boolean darkFont) {
		return this;
	}

	public ImmersionBar fullScreen(boolean fullScreen) {
		return this;
	}

	public ImmersionBar hideBar(BarHide barHide) {
		return this;
	}

	public ImmersionBar titleBar(int viewId) {
		return this;
	}

	public ImmersionBar titleBarMarginTop(int viewId) {
		return this;
	}

	public ImmersionBar statusBarView(int viewId) {
		return this;
	}

	public ImmersionBar fitsSystemWindows(boolean fits) {
		return this;
	}

	public ImmersionBar supportActionBar(boolean support) {
		return this;
	}

	public ImmersionBar removeSupportAllView() {
		return this;
	}

	public ImmersionBar navigationBarEnable(boolean enable) {
		return this;
	}

	public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
		return this;
	}

	public ImmersionBar fixMarginAtBottom(boolean fix) {
		return this;
	}

	public ImmersionBar addTag(String tag) {
		return this;
	}

	public ImmersionBar getTag(String tag) {
		return this;
	}

	public ImmersionBar keyboardEnable(boolean enable) {
		return this;
	}

	public ImmersionBar keyboardMode(int softInputMode) {
		return this;
	}

	/**
	 * The listener is dropped and never called here, whereas the library calls onKeyboardChange
	 * when the soft keyboard opens or closes.
	 */
	public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
		return this;
	}

	public void init() {
	}

	public void destroy() {
	}
}
