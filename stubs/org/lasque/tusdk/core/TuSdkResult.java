// Stand-in for org.lasque.tusdk.core.TuSdkResult (TuSDK image editing SDK, not rebuilt): a
// component's result.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;

public class TuSdkResult {

	public Bitmap image;
	public File imageFile;
	public ImageSqlInfo imageSqlInfo;
}
