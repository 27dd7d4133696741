/*
 * Shows one location on an AMap view and opens AMap's route page from the saved current position
 * to that location. ensureUi parses the target once into a field that the navigate button reuses.
 * The MapView receives each activity lifecycle call it needs.
 */
package com.obsavo.app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;

/**
 * 地点地图：在 extras "intent.obsavo.map.lat"/"intent.obsavo.map.lng" 处标出 "intent.obsavo.map.tip"，
 * "导航"从保存的当前位置（local.obsavo.lat/lng）规划驾车路线。
 */
public class MapNavActivity extends FLActivity {

	private MapView mapview;
	private Button btn_nav;
	private LatLng target;
	private String tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_map_nav);
		mapview = (MapView) findViewById(R.id.mapview);
		// The MapView needs onCreate with the saved state before ensureUi calls getMap.
		mapview.onCreate(savedInstanceState);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		btn_nav = (Button) findViewById(R.id.btn_nav);
	}

	@Override
	public void bindListener() {
		btn_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start point is read at tap time, so the most recently saved position is
				// used.
				LatLng start = parse(mApp.getPreference("local.obsavo.lat"), mApp.getPreference("local.obsavo.lng"));
				if (start == null || target == null) {
					showMessage("暂时无法获取位置，请稍后再试");
					return;
				}
				// No waypoints are passed (null), and the mode is driving. Both the start and end
				// points have empty ids.
				AmapNaviParams params = new AmapNaviParams(new Poi("当前位置", start, ""), null,
						new Poi(tip, target, ""), AmapNaviType.DRIVER);
				params.setUseInnerVoice(true);
				AmapNaviPage.getInstance().showRouteActivity(mContext, params, null);
			}
		});
	}

	@Override
	public void ensureUi() {
		tip = getIntent().getStringExtra("intent.obsavo.map.tip");
		setNavbarTitleText(tip == null ? "地图" : tip);
		target = parse(getIntent().getStringExtra("intent.obsavo.map.lat"), getIntent().getStringExtra("intent.obsavo.map.lng"));
		// Without a target, the map keeps its default view and no marker is added.
		if (target == null) {
			showMessage("暂无该地点的位置");
			return;
		}
		AMap map = mapview.getMap();
		// Zooms first and then centres the map. Both are instant camera moves.
		map.moveCamera(CameraUpdateFactory.zoomTo(15.0F));
		map.moveCamera(CameraUpdateFactory.changeLatLng(target));
		map.addMarker(new MarkerOptions().position(target).draggable(false).title(tip));
	}

	/** 两个数字字符串组成的坐标；缺一个或不是数字时为 null */
	private static LatLng parse(String lat, String lng) {
		// Catches NullPointerException for a missing string and NumberFormatException for
		// non-numeric text such as "abc".
		try {
			return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity's own teardown.
		mapview.onDestroy();
		super.onDestroy();
	}
}
