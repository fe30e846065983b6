package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/* Stand-in for Google Maps' CameraUpdateFactory; the padding has no effect without a renderer. */
public class CameraUpdateFactory {

	/**
	 * The padding is ignored here, while the real factory insets the bounds by it.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds);
	}
}
