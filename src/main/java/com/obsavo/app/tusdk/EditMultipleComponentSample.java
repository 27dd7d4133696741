/*
 * Opens the TuSdk album picker and, once a picture is chosen, continues into the multi-step image
 * editor. showSample creates the album component, and its finish delegate passes the result, error
 * and last fragment on to openEditMultiple. openEditMultiple builds the editor, adjusts its
 * modules, hands it the picked image and shows it. When editing finishes with an image record set,
 * the record's path is broadcast under the action "obsavo.user.city.IMAGEURL" with the extra
 * "url", so a receiver elsewhere in the app can take it. openEditMultiple can also be called
 * directly with a hand-built result, skipping the album.
 */
package com.obsavo.app.tusdk;

import android.app.Activity;
import android.content.Intent;

import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.util.LogUtils;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * 示例：图片即时编辑
 * 
 */
public class EditMultipleComponentSample extends SampleBase {
	public EditMultipleComponentSample() {
		// Registers this sample in the suite group, titled by its string resource.
		super(SampleGroup.GroupType.SuiteSample, R.string.sample_EditMultipleComponent);
	}

	/**
	 * 打开即时编辑
	 * <br>
	 * 相册视图会首先出现，在完成相册组件编辑任务后，会给出后续控制句柄Delegate弹出即时编辑组件(TuEditMultipleComponent)激活再自己的窗口
	 * 
	 * @see TuAlbumComponent
	 * @see TuEditMultipleComponent
	 */
	@Override
	public void showSample(final Activity activity) {
		if (activity == null)
			return;

		// Stored in the inherited componentHelper field; nothing in this class reads it back.
		componentHelper = new TuSdkHelperComponent(activity);

		//相册选择
		TuAlbumComponent albumComponent = TuSdkGeeV1.albumCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate() {
			@Override
			public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
				LogUtils.e("onComponentFinished");
				// The activity is captured as final so the editor can fall back to it when the
				// album returns no fragment.
				openEditMultiple(result, error, lastFragment, activity);
			}
		});
		
		//直接弹出
		albumComponent.showComponent();
		LogUtils.e("showSample");
	}
	
	/**
	 * 打开即时编辑
	 */
	public void openEditMultiple(TuSdkResult result, Error error, TuFragment lastFragment,Activity activity) {
		// A null result or any error from the previous step ends the chain quietly, so no editor
		// opens.
		if (result == null || error != null) return;
		LogUtils.e("openEditMultiple");
		//编辑完成回调，广播图片路径
		TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate()
		{
			@Override
			public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
				TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
				// Only a result with imageSqlInfo set leads to the broadcast; otherwise finishing
				// the editor only logs.
				if (result.imageSqlInfo!=null){
					LogUtils.e(result.imageSqlInfo.path);
					Intent intent=new Intent();
					intent.setAction("obsavo.user.city.IMAGEURL");
					intent.putExtra("url",result.imageSqlInfo .path);
					// Sent through the application instance, so the broadcast does not depend on
					// the activity that opened the editor.
					MainApplication.getInstance().sendBroadcast(intent);
				}
			}

		};
		
		//创建组件
		TuEditMultipleComponent component;
		// A direct call passes null and anchors the editor to the activity; after the album, the
		// editor is attached to the album's last fragment instead.
		if (lastFragment == null) {
			component = TuSdkGeeV1.editMultipleCommponent(activity, delegate);
		} else {
			component = TuSdkGeeV1.editMultipleCommponent(lastFragment, delegate);
		}
		
		// These option getters are called without changing any setting, and their returned objects
		// are dropped.
		component.componentOption().editMultipleOption();
		//裁剪
		component.componentOption().editCuterOption();
		//滤镜
		component.componentOption().editFilterOption();
		//美化
		component.componentOption().editSkinOption();
		//锐化
		component.componentOption().editSharpnessOption();
		//光圈
		component.componentOption().editApertureOption();
		//涂抹
		component.componentOption().editSmudgeOption();
		//擦除与滤镜
		component.componentOption().editWipeAndFilterOption();
		//HDR
		component.componentOption().editHDROption();
		
		// The sticker step is removed from the editor's module list, leaving the other edit steps
		// in place.
		component.componentOption().editMultipleOption().disableModule(TuEditActionType.TypeSticker);
		//组件实现者赋值
		component.setImage(result.image).setImageSqlInfo(result.imageSqlInfo).setTempFilePath(result.imageFile)
		//是否自动关闭
		.setAutoDismissWhenCompleted(true)
		//显示组件
		.showComponent();
	}
}
