// Stand-in for the Google Maps v1 add-on's MapController: sets its MapView's center and zoom level, nothing moves.
package com.google.android.maps;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// getMapCenter returns the new point at once here, unlike Maps v1, where the animation
		// moves the center there over time.
		mapView.center = point;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	// false when the zoom level is already at its maximum.
	public boolean zoomIn() {
		if (mapView.zoomLevel >= MapView.MAX_ZOOM) {
			return false;
		}
		mapView.zoomLevel++;
		return true;
	}

	// false when the zoom level is already at its minimum.
	public boolean zoomOut() {
		if (mapView.zoomLevel <= MapView.MIN_ZOOM) {
			return false;
		}
		mapView.zoomLevel--;
		return true;
	}
}
