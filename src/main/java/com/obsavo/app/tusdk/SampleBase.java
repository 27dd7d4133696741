/*
 * Shared base for the TuSdk samples: it keeps the group type and title resource given to the
 * constructor, holds an optional component helper, and makes each subclass implement showSample.
 */
package com.obsavo.app.tusdk;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Sample 基类
 * 
 * 
 */
public abstract class SampleBase {
	public SampleGroup.GroupType groupId;
	public int titleResId;
	public TuSdkHelperComponent componentHelper;

	public SampleBase(SampleGroup.GroupType groupType, int titleResId) {
		this.groupId = groupType;
		this.titleResId = titleResId;
	}

	/**
	 * 调用示例窗口
	 * 
	 * @param activity
	 */
	public abstract void showSample(Activity activity);
}
