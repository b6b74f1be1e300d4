// Stand-in for the Google Maps v1 add-on's MapView: a plain view, no map is drawn.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = MIN_ZOOM;
	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();

	/**
	 * Can be built in any Context here, unlike the Maps v1 MapView, which throws when created
	 * outside a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No zoom controls are drawn either way.
	public void setBuiltInZoomControls(boolean on) {
	}

	// Nothing is drawn either way.
	public void setSatellite(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
}
