// Stand-in for cn.sharesdk.framework.ShareSDK (Mob ShareSDK; the sign-in and share services are not
// rebuilt). No account is signed in unless a test sets one with setAccount.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();

	/** The platform of that name (QQ, Wechat, WechatMoments, SinaWeibo); null for another name. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (QQ.NAME.equals(name)) p = new QQ();
			else if (Wechat.NAME.equals(name)) p = new Wechat();
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
			else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
			else return null;
			platforms.put(name, p);
		}
		return p;
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
		devInfo.put(name, info);
	}

	public static void logDemoEvent(int event, Platform platform) {
	}

	/**
	 * Stand-in only (for tests): the account that sign-in and share on that platform report; a null
	 * userId removes it, so they report cancel again.
	 */
	public static synchronized void setAccount(String platform, String userId, String userName, String userIcon) {
		if (userId == null) accounts.remove(platform);
		else accounts.put(platform, new String[] {userId, userName == null ? "" : userName, userIcon == null ? "" : userIcon});
	}
}
