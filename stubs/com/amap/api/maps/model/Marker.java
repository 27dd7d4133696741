// Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK, not rebuilt): a marker kept by the
// AMap stand-in, read back through its getters.
package com.amap.api.maps.model;

public class Marker {

	private final LatLng position;
	private final String title;
	private final boolean draggable;
	private BitmapDescriptor icon;
	private Object object;
	private float zIndex;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		draggable = options.draggable;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/** Puts this marker above the others. */
	public void setToTop() {
		zIndex = ++top;
	}

	public float getZIndex() {
		return zIndex;
	}

	private static float top;
}
