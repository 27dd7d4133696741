/*
 * Wraps WebFragment, passing the first entry of urls as its address.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;

import com.obsavo.app.hotel.HotelViewActivity2;

import java.util.ArrayList;

/**
 * 酒店详情（旧版）的"用户评价"页签：urls 的第一项是第三方评论页，在页内打开。
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends WebFragment {

	public CommentFragment(HotelViewActivity2 activity, ArrayList urls) {
		// A null or empty list gives a null address, which makes WebFragment show its no-content
		// tip.
		super(urls != null && urls.size() > 0 ? (String) urls.get(0) : null);
	}
}
