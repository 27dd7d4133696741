// Stand-in for cn.sharesdk.framework.PlatformDb (Mob ShareSDK, not rebuilt): the signed-in account of
// a platform ("" when there is none).
package cn.sharesdk.framework;

public class PlatformDb {

	String userId = "", userName = "", userIcon = "";

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void removeAccount() {
		userId = "";
		userName = "";
		userIcon = "";
	}
}
