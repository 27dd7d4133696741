// Stand-in for org.lasque.tusdk.core.utils.image.BitmapHelper (TuSDK image helpers).
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {

	/** The decoded image file; null when it is missing or not an image. */
	public static Bitmap getBitmap(File file) {
		return file == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getPath());
	}
}
