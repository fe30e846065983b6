package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/* Stand-in for Google Maps' Marker: the options it was added with, on the map that holds it. */
public class Marker {

	public final MarkerOptions options;
	private final GoogleMap map;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.markers.remove(this);
	}
}
