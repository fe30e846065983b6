/*
 * Runs the app's user-facing flows end to end: each test starts MainActivity through Screen, taps
 * views or dialog buttons, and checks texts, visibility, map contents, saved preferences, alarms
 * and ad showings. Robolectric gives each test a fresh application, while MapsFragment.googleMap
 * is static and is read after each start.
 */
package com.belradex.android.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.WebServices;

/** What the app does, each started as a user starts it, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();

	/**
	 * Starts from the launcher and taps the sample button, settling after each.
	 */
	private Screen sampleTravel() throws Exception {
		Screen screen = new Screen(null);
		screen.tap(R.id.goSampleButton);
		return screen;
	}

	/**
	 * Returns the first marker whose title matches exactly, or null when none does, so a missing
	 * marker fails the test with a NullPointerException.
	 */
	private static Marker marker(String title) {
		for (Marker marker : MapsFragment.googleMap.markers) {
			if (title.equals(marker.options.title)) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Reads the saved travel under key PREF_KYE in preferences file pref; it is null once nothing
	 * is saved.
	 */
	private static String prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("PREF_KYE", null);
	}

	/**
	 * Each InterstitialAd.show() logs one line under this tag, so the count is the number of ads
	 * shown since the test began.
	 */
	private static int adsShown() {
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	@Test
	public void startShowsTheSampleView() throws Exception {
		Screen screen = new Screen(null);
		assertEquals("Tokyo Station Marunouchi Building - Marunouchi 1-chome, Chiyoda-ku, Tokyo", screen.text(R.id.PhotoData));
		assertEquals("1 / 1  Marunouchi 1-chome, Chiyoda-ku, Tokyo", screen.text(R.id.PointAddress));
		assertEquals("Aki Tanaka", screen.text(R.id.ownerName));
		assertEquals(35.6812, marker("You are Here now").options.position.latitude, 1e-9);
		assertTrue(screen.shown(R.id.goSampleButton));
		assertFalse(screen.shown(R.id.playerConsole));
	}

	@Test
	public void offlineStartAsksToClose() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Screen screen = new Screen(null);
		assertEquals(1, app.indConnectionError);
		assertEquals(1, app.indDataGetError);
		assertEquals("Sure to CLOSE VIEW ?", shadowOf(screen.dialog()).getTitle());
	}

	@Test
	public void sampleTravelDrawsTheRoute() throws Exception {
		Screen screen = sampleTravel();
		assertTrue(((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).isIndeterminate());
		assertTrue(screen.text(R.id.PointAddress).startsWith("1 / 7  Marunouchi"));
		// totalDist must equal the straight Hubeny distance between the sample's two ends, not a
		// sum along the waypoints.
		assertEquals(Distance.calcDistHubeny(35.6812, 139.7671, 35.6285, 139.7387), AppDelegate.totalDist, 0);
		GoogleMap map = MapsFragment.googleMap;
		List<LatLng> line = map.polylines.get(0).points;
		assertEquals(7, line.size());
		int waypointMarkers = 0;
		for (Marker marker : map.markers) {
			waypointMarkers += marker.options.icon == ViewFragment.iconOriginal ? 1 : 0;
		}
		assertEquals(7, waypointMarkers);
		assertEquals(app.pointLat, marker("You are Here Now").options.position.latitude, 0);
		// The camera bounds span both ends: the southwest latitude is the goal's 35.6285, the
		// lower one, and the northeast longitude is the start's 139.7671, the larger one.
		assertEquals(35.6285, map.cameraBounds.southwest.latitude, 1e-9);
		assertEquals(139.7671, map.cameraBounds.northeast.longitude, 1e-9);
		assertTrue(screen.shown(R.id.playerConsole));
		assertFalse(screen.shown(R.id.goSampleButton));
	}

	@Test
	public void routeErrorShowsTheAlert() throws Exception {
		Screen screen = new Screen(null);
		app.endAddress = "Honolulu";
		screen.tap(R.id.goSampleButton);
		AlertDialog alert = screen.dialog();
		assertEquals("Can not Load Travel", shadowOf(alert).getTitle());
		assertTrue(screen.shown(R.id.child_iti_fragment2));
		// Stopping the activity dismisses the alert, and answer needs it showing again after the
		// restart to find OK.
		screen.controller.pause().stop();
		assertFalse(alert.isShowing());
		screen.controller.start().resume();
		screen.answer("OK");
		// Answering OK resets indDataGetError to 0 and hides child_iti_fragment2.
		assertEquals(0, app.indDataGetError);
		assertFalse(screen.shown(R.id.child_iti_fragment2));
	}

	@Test
	public void nextAndPreviousPoint() throws Exception {
		Screen screen = sampleTravel();
		screen.tap(R.id.nextButton);
		// The label is one-based: one next from the first point reads 2 / .
		assertTrue(screen.text(R.id.PointAddress).startsWith("2 / "));
		assertEquals("Yurakucho Under the Tracks - Yurakucho 2-chome, Chiyoda-ku, Tokyo", screen.text(R.id.PhotoData));
		assertEquals("Ben Carter", screen.text(R.id.ownerName));
		assertEquals(app.pointLat, marker("You are Here now").options.position.latitude, 0);
		assertTrue(screen.shown(R.id.arrivingLabel));
		assertFalse(screen.shown(R.id.StartSign));
		// Two steps back from point 2 stop at point 1, because the index does not go below the
		// start.
		screen.tap(R.id.prevButton);
		screen.tap(R.id.prevButton);
		assertTrue(screen.text(R.id.PointAddress).startsWith("1 / "));
		assertTrue(screen.shown(R.id.StartSign));
		assertFalse(screen.shown(R.id.arrivingLabel));
		for (int i = 0; i < 7; i++) {	// once past the goal
			screen.tap(R.id.nextButton);
		}
		// 1 + 7 would be 8, but the index stops at the seventh point.
		assertTrue(screen.text(R.id.PointAddress).startsWith("7 / "));
	}

	@Test
	public void slideShowStopsOnStopAndRunsToTheGoal() throws Exception {
		Screen screen = sampleTravel();
		// performClick runs without settle, so the show starts but only 1.5 s of clock pass before
		// stop.
		screen.view(R.id.queButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		screen.tap(R.id.stopButton);
		// One advance in those 1.5 s leaves pointID at 1.
		assertEquals(1, AppDelegate.pointID);
		assertFalse(screen.shown(R.id.stopButton));
		// Tapping play settles 20 s of clock, enough to run on to the last index, 6 of 0 to 6.
		screen.tap(R.id.queButton);
		assertEquals(2, adsShown());
		assertTrue(screen.shown(R.id.finishSign));
		assertFalse(screen.shown(R.id.nextButton));
		assertEquals(6, AppDelegate.pointID);
		screen.tap(R.id.revButton);
		assertTrue(screen.shown(R.id.StartSign));
	}

	@Test
	public void reverseSlideShowRunsToTheStart() throws Exception {
		Screen screen = sampleTravel();
		screen.tap(R.id.nextButton);
		screen.tap(R.id.nextButton);
		// From index 2 the reverse show runs back to 0, shown as 1 / .
		screen.tap(R.id.revButton);
		assertEquals(0, AppDelegate.pointID);
		assertTrue(screen.text(R.id.PointAddress).startsWith("1 / "));
		assertTrue(screen.shown(R.id.StartSign));
		// The show is started again without settling and the activity destroyed mid-play; the
		// final settle checks that leftover work does not fail.
		screen.view(R.id.revButton).performClick();
		screen.controller.pause().stop().destroy();	// leaving the screen ends the play
		screen.settle();
	}

	@Test
	public void interstitialOnEveryFourthViewAndTheFlowGoesOn() throws Exception {
		Screen screen = sampleTravel();
		screen.tap(R.id.nextButton);
		assertEquals(0, adsShown());
		screen.tap(R.id.nextButton);
		assertEquals(1, adsShown());
		assertTrue(screen.text(R.id.PointAddress).startsWith("3 / "));
		screen.tap(R.id.nextButton);
		// The ad closes on the next main-loop turn, and the next tap still advances to point 4.
		assertEquals("4 / ", screen.text(R.id.PointAddress).substring(0, 4));
	}

	@Test
	public void photoAndOwnerPagesOpenInTheWebView() throws Exception {
		Screen screen = new Screen(null);
		// Tapping the photo opens its page in the web view over the travel screen.
		screen.tap(R.id.SceneImageView);
		assertTrue(screen.shown(R.id.webview));
		assertEquals("http://www.panoramio.com/photo/1", shadowOf((android.webkit.WebView) screen.view(R.id.webview)).getLastLoadedUrl());
		// Close hides the container and removes the fragment, so no web view remains.
		screen.tap(R.id.closeWebButton);
		assertFalse(screen.shown(R.id.web_container));
		assertNull(screen.view(R.id.webview));
		screen.tap(R.id.ownerName);
		assertEquals("http://www.panoramio.com/user/Aki+Tanaka", shadowOf((android.webkit.WebView) screen.view(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void closeSavesTheTravelAndTheAlarmResumesIt() throws Exception {
		Screen screen = sampleTravel();
		screen.tap(R.id.closeButton);
		assertEquals("Sure to CLOSE VIEW ?", shadowOf(screen.dialog()).getTitle());
		// The time is taken before answering so the alarm's offset can be measured from it.
		long now = System.currentTimeMillis();
		screen.answer("Yes");
		assertEquals(1, adsShown());
		assertTrue(screen.activity.isFinishing());
		// The saved entry is a JSON list of strings: status, route JSON, waypoint list JSON and
		// point index.
		ArrayList<String> saved = new Gson().fromJson(prefs(), ArrayList.class);
		assertEquals("3", saved.get(0));
		assertEquals(app.JSONData, saved.get(1));
		assertEquals(7, new Gson().fromJson(saved.get(2), ArrayList.class).size());
		assertEquals("1", saved.get(3));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The restart alarm is about 30 minutes (1,800,000 ms) ahead, with 30 s of slack.
		assertEquals(30 * 60 * 1000, alarm.triggerAtTime - now, 30000);
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		// Starting from the alarm's intent resumes the saved travel: saved index 1 shows as 2 / ,
		// with one route line drawn.
		Screen resumed = new Screen(restart);
		assertTrue(resumed.text(R.id.PointAddress).startsWith("2 / "));
		assertTrue(resumed.shown(R.id.playerConsole));
		assertFalse(resumed.shown(R.id.goSampleButton));
		assertEquals(1, MapsFragment.googleMap.polylines.size());
	}

	@Test
	public void quitRemovesTheSavedTravel() throws Exception {
		Screen screen = sampleTravel();
		app.closeContinueTravel();
		screen.tap(R.id.quitButton);
		assertEquals("Sure to QUIT TRAVEL ?", shadowOf(screen.dialog()).getTitle());
		// The button is clicked directly rather than through answer, so settle does not run yet.
		screen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();	// the click, and not yet the ad's close
		assertTrue(screen.activity.isFinishing());
		// Destroying the finishing activity before settling lets the ad's close run with no live
		// screen.
		screen.controller.pause().stop().destroy();
		screen.settle();
		assertNull(prefs());
		Screen next = new Screen(null);
		assertTrue(next.shown(R.id.goSampleButton));
		assertEquals("1 / 1  Marunouchi 1-chome, Chiyoda-ku, Tokyo", next.text(R.id.PointAddress));
	}

	@Test
	public void appDelegatePlansTravelsAndFindsPhotos() throws Exception {
		Screen screen = new Screen(null);
		app.startAddress = new String();	// emptied at runtime
		// With no start address, setTravel plans the default travel: goal Shinagawa, seven points,
		// and the first photo's title.
		app.setTravel();
		assertEquals("Shinagawa", app.endAddress);
		assertEquals(7, app.pointsNum);
		assertEquals("Tokyo Station Marunouchi Building", app.sceneTitle);

		// setPoint(3) copies waypoint 3's photo title and latitude into the delegate.
		app.setPoint(3);
		HashMap<String, String> wayPoint = app.wayPointsDictArray.get(3);
		assertEquals(wayPoint.get("photoTitle"), app.sceneTitle);
		assertEquals(Double.parseDouble(wayPoint.get("lat")), app.lat, 0);

		// setRoute shows a dialog while loading, which settle lets close; the point count stays 7.
		app.setRoute(screen.activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(7, app.pointsNum);

		// Quitting clears the saved data and sends the user home, but keeps JSONData in memory.
		app.quitTravel();
		assertNull(prefs());
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertNotNull(app.JSONData);

		String route = app.JSONData;
		System.setProperty("http.proxyPort", "1");	// the services can't be reached
		app.setTravel();
		// With the services out of reach, planning records one data error.
		assertEquals(1, app.indDataGetError);
		// setRoute with a known route still fails the same way, counting from 0 to 1.
		app.JSONData = route;
		app.indDataGetError = 0;
		app.setRoute(screen.activity);
		screen.settle();
		assertEquals(1, app.indDataGetError);
		// WebServices.start() runs again after the proxy port change, since system properties
		// outlive the test.
		WebServices.start();
	}
}
