/*
 * Its only code is a no-argument constructor that passes false to HotelForeignCityFragment.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;

/**
 * 国外城市页签，即 HotelForeignCityFragment（foreign）。
 */
@SuppressLint("ValidFragment")
public class foreignCityFragment extends HotelForeignCityFragment {

	public foreignCityFragment() {
		super(false);
	}
}
