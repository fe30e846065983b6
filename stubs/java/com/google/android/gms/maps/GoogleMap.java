package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for Google Maps' GoogleMap (not served here): it draws no tiles, it keeps the markers,
 * lines and camera bounds that the app puts on it, so that a run can read the map back. */
public class GoogleMap {

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public LatLngBounds cameraBounds;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * This returns nothing, while the real addPolyline returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		cameraBounds = update.bounds;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}
}
