/*
 * Exercises DataExtractor and Distance against web services started once for the class, covering
 * distance, waypoint order, empty routes and photo searches that miss.
 */
package com.belradex.android.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebServices;

/** The rules under the route and photo data: distances, waypoints, photo search and its misses. */
public class DataExtractorTest {

	private final DataExtractor extractor = new DataExtractor();

	@BeforeClass
	public static void services() throws Exception {
		WebServices.start();
	}

	@Test
	public void hubenyDistanceMatchesTheSurveyedValue() {
		// This is the expected distance in metres for these two points, to within one centimetre.
		assertEquals(58502.46, Distance.calcDistHubeny(35.65500, 139.74472, 36.10056, 140.09111), 0.01);
	}

	@Test
	public void waypointsAreEachStepStartThenTheLastEndWithTheirPhotos() throws Exception {
		String json = extractor.extractJSONDataFromCoords(35.6812, 139.7671, 35.6285, 139.7387, "driving");
		ArrayList<HashMap> wayPoints = extractor.extractWayPointsDictArrayFromJSONStr(json);
		// The first waypoint keeps the origin 35.6812 and the last the destination 139.7387, being
		// the first step's start and the last step's end.
		assertEquals("35.6812", wayPoints.get(0).get("lat"));
		assertEquals("139.7387", wayPoints.get(wayPoints.size() - 1).get("lng"));
		assertEquals("Shinagawa Station Concourse", wayPoints.get(wayPoints.size() - 1).get("photoTitle"));
		assertEquals("http://www.panoramio.com/photo/11", wayPoints.get(wayPoints.size() - 1).get("photoPageUrl"));
	}

	@Test
	public void noRouteGivesNoWaypoints() throws Exception {
		// Null JSON gives no waypoints and so triggers no photo searches.
		assertTrue(extractor.extractWayPointsDictArrayFromJSONStr(null).isEmpty());
		// A route across the ocean yields no waypoints.
		String overSea = extractor.extractJSONDataFromCoords(35.6812, 139.7671, 21.3069, -157.8583, "driving");
		assertTrue(extractor.extractWayPointsDictArrayFromJSONStr(overSea).isEmpty());
	}

	@Test
	public void anEmptyBoxThrowsAndGetImageDataWidensUntilAPhoto() throws Exception {
		// The box 139.799 to 139.801 by 35.699 to 35.701 is 35.70, 139.80 plus or minus 0.001;
		// searched directly it throws, while getImageData on the same spot widens until it finds a
		// photo.
		try {
			extractor.extractPhotoDataFromPanoramioUrlAsync("http://www.panoramio.com/map/get_panoramas.php?set=public&from=0&to=20"
					+ "&minx=139.799&miny=35.699&maxx=139.801&maxy=35.701&size=medium&mapfilter=true");
			fail("a box with no photo gave one");
		} catch (JSONException expected) {
		}
		assertEquals("Tokyo Station Marunouchi Building", extractor.getImageData(35.70, 139.80, 0.001).get("photoTitle"));
	}
}
