/*
 * Draws a parsed route on a GoogleMap in one pass over the waypoints from DataExtractor.
 */
package com.belradex.android.traveller;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/* Route class
 * 
 * Draws a driving route on the map: one line through its waypoints, and a marker with
 * ViewFragment.iconOriginal at each waypoint.
 * 
 */

public class Route {

	/**
	 * A route with no waypoints, null JSON among them, adds no markers and an empty polyline; the
	 * icon is whatever ViewFragment.iconOriginal holds at call time.
	 */
	public void drawRoute(GoogleMap googleMap, String routeJson) {
		PolylineOptions line = new PolylineOptions();
		for (LatLng wayPoint : DataExtractor.extractWayPointLatLngs(routeJson)) {
			line.add(wayPoint);
			googleMap.addMarker(new MarkerOptions().position(wayPoint).icon(ViewFragment.iconOriginal));
		}
		googleMap.addPolyline(line);
	}
}
