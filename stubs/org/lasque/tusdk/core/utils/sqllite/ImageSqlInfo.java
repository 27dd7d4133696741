// Stand-in for org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo (TuSDK, not rebuilt): an album image.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {

	public String path;
}
