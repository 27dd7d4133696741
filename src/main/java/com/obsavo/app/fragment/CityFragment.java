/*
 * Has no code beyond a constructor that passes true to ChCityFragment, so every behaviour comes
 * from that superclass.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;

import com.obsavo.app.type.CityType;
import com.obsavo.app.type.OpenCitys;

import java.util.ArrayList;

/**
 * 国内城市页签，即 ChCityFragment（cn）。热门城市和城市表由 ChCityFragment 自己向服务端取，
 * 传入的两个列表不再使用。
 */
@SuppressLint("ValidFragment")
public class CityFragment extends ChCityFragment {

	public CityFragment(ArrayList<CityType> hotCity, ArrayList<OpenCitys> cityList) {
		super(true);
	}
}
