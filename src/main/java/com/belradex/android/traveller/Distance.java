/*
 * Turns two coordinates in degrees into metres: it scales the latitude and longitude differences
 * by the ellipsoid's radii of curvature at their mean latitude, then takes the hypotenuse.
 */
package com.belradex.android.traveller;

/* Distance class
 * 
 * Straight distance between two coordinates by Hubeny's formula on the WGS84 ellipsoid.
 * 
 */

public class Distance {

	private static final double A = 6378137.0;			// equatorial radius (m)
	private static final double B = 6356752.314245;		// polar radius (m)
	private static final double E2 = (A * A - B * B) / (A * A);	// first eccentricity squared
	/**
	 * This is the numerator of the meridian radius of curvature, a(1 - e²).
	 */
	private static final double MNUM = A * (1 - E2);

	// Distance in metres between (lat1, lng1) and (lat2, lng2), in degrees
	public static double calcDistHubeny(double lat1, double lng1, double lat2, double lng2) {
		double dy = Math.toRadians(lat1 - lat2);
		double dx = Math.toRadians(lng1 - lng2);
		double my = Math.toRadians((lat1 + lat2) / 2);
		double w = Math.sqrt(1 - E2 * Math.sin(my) * Math.sin(my));
		double m = MNUM / (w * w * w);		// meridian radius of curvature
		double n = A / w;					// prime vertical radius of curvature
		// At equal latitudes dy is 0, so the result reduces to |dx|·N·cos(mean latitude).
		return Math.sqrt(dy * m * dy * m + dx * n * Math.cos(my) * dx * n * Math.cos(my));
	}
}
