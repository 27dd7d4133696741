// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK, not rebuilt).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

	public abstract void onReceiveLocation(BDLocation location);
}
