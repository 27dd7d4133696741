/*
 * Adds nothing to WebFragment: the constructor hands url and the usable flag straight to the
 * superclass.
 */
package com.obsavo.app.rentalcar;

import android.annotation.SuppressLint;

import com.obsavo.app.fragment.WebFragment;

/**
 * 国内、境外租车的第三方网页页签。
 */
@SuppressLint("ValidFragment")
public class RentalCarWebViewFrament extends WebFragment {

	public RentalCarWebViewFrament(String url, boolean usable) {
		super(url, usable);
	}
}
