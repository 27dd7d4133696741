// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK, not rebuilt): keeps the map status, the
// markers and the listeners; a status change reports start, change and finish on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	// Baidu opens on Beijing at zoom 12.
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	/**
	 * These listeners and the load callback are stored but never called here, since the view draws
	 * no map and takes no taps or drags. Baidu calls them when the map loads and when the user
	 * touches it.
	 */
	private OnMyLocationClickListener onMyLocationClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapClickListener onMapClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public float getMinZoomLevel() {
		return 4f;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * Sets the new status at once and posts start, a single change and finish together. Baidu
	 * animates the move and reports changes while the view moves.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom)));
		final MapStatus moved = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onMapStatusChangeListener != null) {
					// 3: REASON_DEVELOPER_ANIMATION
					onMapStatusChangeListener.onMapStatusChangeStart(moved, 3);
					onMapStatusChangeListener.onMapStatusChange(moved);
					onMapStatusChangeListener.onMapStatusChangeFinish(moved);
				}
			}
		});
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Stand-in only: the markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every overlay. */
	public void clear() {
		markers.clear();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		onMyLocationClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Stand-in only: the listener a tap on a marker goes to (for tests). */
	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		markers.clear();
	}
}
