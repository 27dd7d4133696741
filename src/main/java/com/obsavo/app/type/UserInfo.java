/*
 * Mutable holder for a third-party login: name, icon, openId and a type string; all four start
 * null and have a plain getter and setter with no checks.
 */
package com.obsavo.app.type;

/**
 * 第三方（QQ、微信、微博）登录拿到的用户信息。
 */
public class UserInfo {

	private String userName;
	private String userIcon;
	private String openId;
	private String type;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
