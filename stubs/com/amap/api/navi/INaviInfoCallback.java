// Stand-in for com.amap.api.navi.INaviInfoCallback (AMap navigation SDK, not rebuilt): the methods the
// app implements.
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {

	void onInitNaviFailure();

	void onGetNavigationText(String text);

	void onLocationChange(AMapNaviLocation location);

	void onArriveDestination(boolean isEmulatorNavi);

	void onStartNavi(int type);

	void onCalculateRouteSuccess(int[] routeIds);

	void onCalculateRouteFailure(int errorCode);

	void onStopSpeaking();

	void onReCalculateRoute(int type);

	void onExitPage(int type);

	void onStrategyChanged(int strategy);

	View getCustomNaviBottomView();

	View getCustomNaviView();

	void onArrivedWayPoint(int index);
}
