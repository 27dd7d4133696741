/*
 * Asks an FLActivity to run its image dialog and, once a path comes back, broadcasts it under
 * extra url; a host that isn't an FLActivity makes showSample return without doing anything.
 */
package com.obsavo.app.tusdk;

import android.app.Activity;
import android.content.Intent;

import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

/**
 * 拍照组件：用系统相机拍照，照片路径和即时编辑完成时一样以 "obsavo.user.city.IMAGEURL" 广播出去。
 */
public class CameraAndEditorSample {

	public void showSample(final Activity activity) {
		if (!(activity instanceof FLActivity)) {
			return;
		}
		((FLActivity) activity).BuildImageDialog(new CallBack() {
			@Override
			public void onSuccess(String path) {
				Intent intent = new Intent();
				intent.setAction("obsavo.user.city.IMAGEURL");
				intent.putExtra("url", path);
				activity.sendBroadcast(intent);
			}
		});
	}
}
