package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for Google Maps' MapView: a plain view, with its layout's background as the map,
 * that holds one GoogleMap. */
public class MapView extends View {

	private final GoogleMap map = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This always returns the same map. The real getMap could return null when Google Play
	 * services were unavailable.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
