package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/* Stand-in for Google Maps' BitmapDescriptorFactory. */
public class BitmapDescriptorFactory {

	public static final float HUE_ORANGE = 30.0f;
	public static final float HUE_AZURE = 210.0f;

	/**
	 * Works without Maps being initialized, unlike the real factory.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(-1, bitmap);
	}
}
