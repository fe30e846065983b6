/*
 * Builds the travel data from two web services: a Directions route is fetched as JSON, its steps
 * become waypoints, and each waypoint gets the first Panoramio photo of a search box that grows
 * until one turns up. Every request goes through fetch, which runs it on the shared pool and
 * blocks the caller until it ends. Route reads the same waypoints to draw them.
 */
package com.belradex.android.traveller;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* DataExtractor class
 * 
 * Gets the driving route between two points and the photos near a point from the web services.
 * Each request runs on a thread of its own while the caller waits, so the callers' own
 * AsyncTasks can use it.
 * 
 */

public class DataExtractor {

	/**
	 * Because fetch blocks its caller, the cached pool holds roughly one busy thread per
	 * concurrent caller and reuses idle ones.
	 */
	private static final ExecutorService requests = Executors.newCachedThreadPool();

	// Half-width in degrees of the first photo search box around a waypoint
	private static final double DELTA = 0.001;


	// text of the answer at url
	private static String fetch(final String url) throws InterruptedException, ExecutionException {
		// An IOException on the pool thread arrives wrapped in ExecutionException, and an
		// interrupt while waiting in get() gives InterruptedException.
		return requests.submit(new Callable<String>() {
			@Override
			public String call() throws IOException {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream in = connection.getInputStream();
					// The pattern \\A matches only at the start of input, so next() returns the
					// whole body as one token; an empty body has no token and gives the empty
					// string.
					Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
					return scanner.hasNext() ? scanner.next() : "";
				} finally {
					connection.disconnect();
				}
			}
		}).get();
	}


	// Route JSON of the directions service between two coordinates
	public String extractJSONDataFromCoords(double lat1, double lng1, double lat2, double lng2, String mode)
			throws InterruptedException, ExecutionException, JSONException {
		String json = fetch("http://maps.googleapis.com/maps/api/directions/json?origin=" + lat1 + "," + lng1
				+ "&destination=" + lat2 + "," + lng2 + "&mode=" + mode);
		// The answer is parsed only so that a non-JSON answer fails here as JSONException; callers
		// keep the raw text.
		new JSONObject(json);	// throws when the answer is not JSON
		return json;
	}


	// Waypoints of a route: each step's start, then the last step's end; none without a route
	static ArrayList<LatLng> extractWayPointLatLngs(String json) {
		// Example: six steps give seven points, the six starts plus the last step's end. Only the
		// first route's first leg is read. A missing key, or zero steps (index -1 at the last
		// add), throws JSONException, which is caught and leaves the points gathered so far.
		ArrayList<LatLng> wayPoints = new ArrayList<LatLng>();
		try {
			// A null route reads as an empty object with no status, so the list stays empty.
			JSONObject route = new JSONObject(json == null ? "{}" : json);
			if (!"OK".equals(route.optString("status"))) {
				return wayPoints;
			}
			JSONArray steps = route.getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				wayPoints.add(latLng(steps.getJSONObject(i).getJSONObject("start_location")));
			}
			wayPoints.add(latLng(steps.getJSONObject(steps.length() - 1).getJSONObject("end_location")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wayPoints;
	}

	private static LatLng latLng(JSONObject location) throws JSONException {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}


	// Waypoints of a route JSON, each with lat, lng and the keys of getImageData
	public ArrayList<HashMap> extractWayPointsDictArrayFromJSONStr(String json) {
		ArrayList<HashMap> wayPointsDictArray = new ArrayList<HashMap>();
		for (LatLng wayPoint : extractWayPointLatLngs(json)) {
			// This runs one blocking photo search per waypoint, in order; a RuntimeException from
			// getImageData ends the call and no list is returned.
			HashMap<String, String> wayPointDict = getImageData(wayPoint.latitude, wayPoint.longitude, DELTA);
			wayPointDict.put("lat", String.valueOf(wayPoint.latitude));
			wayPointDict.put("lng", String.valueOf(wayPoint.longitude));
			wayPointsDictArray.add(wayPointDict);
		}
		return wayPointsDictArray;
	}


	// First photo in the box lat, lng plus or minus delta, the box widened ten times while empty
	public HashMap<String, String> getImageData(double lat, double lng, double delta) {
		// Any exception widens the box. Starting from 0.001 it searches at 0.001, 0.01, 0.1, 1,
		// 10, 100 and 1000; after the seventh miss delta is 1000, which is over 360, so the
		// exception is rethrown wrapped.
		while (true) {
			try {
				JSONObject photo = firstPhoto("http://www.panoramio.com/map/get_panoramas.php?set=public&from=0&to=20&minx="
						+ (lng - delta) + "&miny=" + (lat - delta) + "&maxx=" + (lng + delta) + "&maxy=" + (lat + delta)
						+ "&size=medium&mapfilter=true");
				HashMap<String, String> imgData = new HashMap<String, String>();
				imgData.put("url", photo.getString("photo_file_url"));
				imgData.put("photoTitle", photo.getString("photo_title"));
				imgData.put("photoLat", photo.getString("latitude"));
				imgData.put("photoLng", photo.getString("longitude"));
				imgData.put("photoOwnerName", photo.getString("owner_name"));
				imgData.put("photoOwnerUrl", photo.getString("owner_url"));
				imgData.put("photoPageUrl", photo.getString("photo_url"));
				return imgData;
			} catch (Exception e) {
				// a box wider than the earth holds every photo there is
				if (delta > 360) {
					throw new RuntimeException(e);
				}
				delta = delta * 10;
			}
		}
	}


	// url, title, lat and lng of the first photo of a Panoramio search URL; throws without one
	public HashMap<String, String> extractPhotoDataFromPanoramioUrlAsync(String url)
			throws InterruptedException, ExecutionException, JSONException {
		// The keys are title, lat and lng, unlike getImageData's photoTitle, photoLat and
		// photoLng.
		JSONObject photo = firstPhoto(url);
		HashMap<String, String> photoData = new HashMap<String, String>();
		photoData.put("url", photo.getString("photo_file_url"));
		photoData.put("title", photo.getString("photo_title"));
		photoData.put("lat", photo.getString("latitude"));
		photoData.put("lng", photo.getString("longitude"));
		return photoData;
	}

	private static JSONObject firstPhoto(String url) throws InterruptedException, ExecutionException, JSONException {
		// An empty photos array throws JSONException here, which is how a box with no photo is
		// reported.
		return new JSONObject(fetch(url)).getJSONArray("photos").getJSONObject(0);
	}
}
