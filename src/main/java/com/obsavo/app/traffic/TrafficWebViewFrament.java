/*
 * A WebFragment subclass with no behaviour of its own; url and usable go unchanged to the
 * superclass constructor.
 */
package com.obsavo.app.traffic;

import android.annotation.SuppressLint;

import com.obsavo.app.fragment.WebFragment;

/**
 * 火车票、汽车票、机票的第三方网页页签；usable 为 false（缺城市三字码）时只显示提示。
 */
@SuppressLint("ValidFragment")
public class TrafficWebViewFrament extends WebFragment {

	public TrafficWebViewFrament(String url, boolean usable) {
		super(url, usable);
	}
}
