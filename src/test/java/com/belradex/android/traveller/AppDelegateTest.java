/*
 * Checks AppDelegate directly on the Robolectric application: address lookups, and restoring a
 * saved travel when the app starts again.
 */
package com.belradex.android.traveller;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppDelegate's rules: geocoding and its fallback, and a saved travel resumed in a new process. */
@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {

	private final AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();

	@Test
	public void placesGeocodeAndUnknownOnesFallBack() {
		assertEquals(35.6285, app.getLatLngFromAddressStr("shinagawa").latitude, 0);
		// An address the lookup cannot place falls back to (45, 145).
		LatLng unknown = app.getLatLngFromAddressStr("Atlantis");
		assertEquals(45, unknown.latitude, 0);
		assertEquals(145, unknown.longitude, 0);
		assertEquals("Marunouchi 1-chome, Chiyoda-ku, Tokyo", app.getAddressStrFromCoords(35.6813, 139.7670));
	}

	@Test
	public void aSavedTravelResumesWithStartAndGoalFromItsWaypoints() throws Exception {
		// Loads the sample travel so there is route JSON to save.
		new Screen(null).tap(R.id.goSampleButton);
		app.saveTravelData(3, app.JSONData, 2);
		// Clearing these imitates a new process, so startApp must rebuild them from the saved data
		// alone.
		app.startLatLng = null;
		app.endLatLng = null;
		app.JSONData = null;
		app.startApp();
		assertEquals(2, AppDelegate.pointID);
		assertEquals(3, app.travelStatus);
		assertEquals(35.6285, app.endLatLng.latitude, 1e-9);
		assertEquals(app.wayPointsDictArray.get(2).get("photoTitle"), app.sceneTitle);
	}
}
