// Stand-in for cn.sharesdk.wechat.friends.Wechat (Mob ShareSDK platform; the service is not rebuilt): see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
