// Stand-in for com.amap.api.navi.AmapNaviParams (AMap navigation SDK, not rebuilt): a route request.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

	private final Poi start;
	private final List<Poi> wayPoints;
	private final Poi end;
	private final AmapNaviType naviType;
	private boolean useInnerVoice;

	public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType) {
		this.start = start;
		this.wayPoints = wayPoints;
		this.end = end;
		this.naviType = naviType;
	}

	public AmapNaviParams setUseInnerVoice(boolean use) {
		useInnerVoice = use;
		return this;
	}

	public Poi getStart() {
		return start;
	}

	public List<Poi> getWayPoints() {
		return wayPoints;
	}

	public Poi getEnd() {
		return end;
	}

	public AmapNaviType getNaviType() {
		return naviType;
	}

	public boolean isUseInnerVoice() {
		return useInnerVoice;
	}
}
