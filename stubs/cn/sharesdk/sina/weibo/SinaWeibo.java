// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (Mob ShareSDK platform; the service is not rebuilt): see Platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
