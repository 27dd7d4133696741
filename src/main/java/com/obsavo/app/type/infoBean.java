/*
 * Immutable title and description pair fixed by the constructor; either may be null.
 */
package com.obsavo.app.type;

/**
 * 信息列表的一行：标题与内容。
 */
public class infoBean {

	private String title;
	private String desc;

	public infoBean(String title, String desc) {
		this.title = title;
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
