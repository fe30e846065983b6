package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/* Stand-in for Google Maps' CameraUpdate: the bounds that the camera is to show. */
public class CameraUpdate {

	final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}
}
