// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK, not rebuilt): a fix with its
// address; error code 0 for a fix, 13 when the device has none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION = 13;

	int errorCode;
	String country = "", city = "", cityCode = "", street = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getStreet() {
		return street;
	}
}
