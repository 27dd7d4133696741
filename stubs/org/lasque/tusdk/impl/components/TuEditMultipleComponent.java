// Stand-in for org.lasque.tusdk.impl.components.TuEditMultipleComponent (TuSDK multi-step image editor,
// native; not rebuilt): keeps the input and options, shows nothing and reports no result.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleComponentOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;

/**
 * Each setter stores its argument and returns this so calls can chain, and componentOption always
 * returns the one option object made with the component.
 */
public class TuEditMultipleComponent extends TuSdkComponent {

	private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
	private Bitmap image;
	private ImageSqlInfo imageSqlInfo;
	private File tempFilePath;
	private boolean autoDismissWhenCompleted;

	public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	public TuEditMultipleComponentOption componentOption() {
		return option;
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo info) {
		imageSqlInfo = info;
		return this;
	}

	public TuEditMultipleComponent setTempFilePath(File file) {
		tempFilePath = file;
		return this;
	}

	public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean dismiss) {
		autoDismissWhenCompleted = dismiss;
		return this;
	}
}
