// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not rebuilt).
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}
}
