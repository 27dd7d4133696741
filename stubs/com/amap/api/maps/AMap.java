// Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK, not rebuilt): keeps the camera, the markers
// and the listeners; a camera move reports onCameraChange and onCameraChangeFinish on the main looper.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	// AMap opens on Beijing at zoom 10.
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private String mapLanguage = "zh_cn";
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapLanguage(String language) {
		mapLanguage = language;
	}

	public String getMapLanguage() {
		return mapLanguage;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = update.zoom != null ? Math.max(3f, Math.min(20f, update.zoom)) : camera.zoom;
		camera = new CameraPosition(update.target != null ? update.target : camera.target, zoom);
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(moved);
					onCameraChangeListener.onCameraChangeFinish(moved);
				}
			}
		});
	}

	/** Metres per screen pixel at the camera's latitude and zoom (256 px Web Mercator tiles). */
	public float getScalePerPixel() {
		return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom)
				/ view.getResources().getDisplayMetrics().density);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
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
