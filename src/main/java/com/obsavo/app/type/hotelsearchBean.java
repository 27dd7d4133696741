/*
 * Mutable holder for one saved search; keyword and both dates are plain strings with no parsing or
 * checking, so whatever is stored comes back unchanged.
 */
package com.obsavo.app.type;

/**
 * 本地保存的一条搜索记录（关键字与入住、离店日期）。
 */
public class hotelsearchBean {

	private String keyword;
	private String check_in;
	private String check_out;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getCheck_in() {
		return check_in;
	}

	public void setCheck_in(String check_in) {
		this.check_in = check_in;
	}

	public String getCheck_out() {
		return check_out;
	}

	public void setCheck_out(String check_out) {
		this.check_out = check_out;
	}
}
