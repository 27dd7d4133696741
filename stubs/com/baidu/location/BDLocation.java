// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not rebuilt): a fix with its
// address and its type code (61 GPS, 161 network, 66 offline, 62 no fix).
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;

	int locType = TypeCriteriaException;
	double latitude, longitude;
	String country, city, street;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null unless the client's option asked for the address. */
	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
