/*
 * Inflates the map layout and publishes its GoogleMap through a static field for other classes to
 * draw on.
 */
package com.belradex.android.traveller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

/* MapsFragment class
 * 
 * Shows the map of the travel; ViewFragment draws on it through googleMap.
 * 
 */

public class MapsFragment extends Fragment {

	/**
	 * It is null until the first view is made, and each new view overwrites it, so it holds the
	 * latest map.
	 */
	public static GoogleMap googleMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_maps, container, false);
		googleMap = ((MapView) v.findViewById(R.id.mapView)).getMap();
		return v;
	}
}
