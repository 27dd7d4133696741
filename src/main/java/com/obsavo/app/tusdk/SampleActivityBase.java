/*
 * A SampleBase with an empty showSample and a public activityClazz field for holding an activity
 * class.
 */
package com.obsavo.app.tusdk;

import android.app.Activity;

/**
 * 示例　Activity　基类
 * 
 */
public class SampleActivityBase extends SampleBase {
	public SampleActivityBase(SampleGroup.GroupType groupType, int titleResId) {
		super(groupType, titleResId);
	}

	public Class<?> activityClazz;

	@Override
	public void showSample(Activity activity) {

	}
}
