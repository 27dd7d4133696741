// Stand-in for cn.sharesdk.wechat.moments.WechatMoments (Mob ShareSDK platform; the service is not rebuilt): see Platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
