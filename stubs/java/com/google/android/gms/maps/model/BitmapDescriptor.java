package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/* Stand-in for Google Maps' BitmapDescriptor: a marker icon, either a hue of the default marker
 * or a bitmap. */
public class BitmapDescriptor {

	public final float hue;
	public final Bitmap bitmap;

	BitmapDescriptor(float hue, Bitmap bitmap) {
		this.hue = hue;
		this.bitmap = bitmap;
	}
}
