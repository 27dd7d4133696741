/*
 * Holds one activity type's key, title and picture, which have getters only; check is the sole
 * field with a setter, for selection state.
 */
package com.obsavo.app.type;

/**
 * 活动类型（渠道）；check 只在客户端表示是否选中。
 */
public class ActivityType {

	private String type;
	private String title;
	private String picture;
	private boolean check;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
