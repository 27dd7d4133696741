// Stand-in for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (Mob ShareSDK one-key share).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
