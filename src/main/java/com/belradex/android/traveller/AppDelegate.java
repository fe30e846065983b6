/*
 * Holds the app-wide travel state in one Application instance and moves it along a route. startApp
 * checks connectivity, then initData sets defaults and checkLocalData either restores a saved
 * travel from shared preferences or builds a first view from the sample addresses. setTravel,
 * setTravelCore and the background task started by setRoute geocode both addresses, fetch route
 * JSON through DataExtractor and turn it into a list of waypoint maps. setPointFromWayPoints,
 * driven by moveToNextPoint and moveToPrevPoint, copies the current waypoint's position, photo
 * fields and reverse-geocoded addresses into public fields that other code reads.
 */
package com.belradex.android.traveller;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/* AppDelegate class
 * 
 * Inherit Application class.
 * Mainly handle pointID and prepare the data
 * 
 */

public class AppDelegate extends Application {
	
	/**
	 * Set in the constructor, so the static Context() and ContentResolver() accessors only work
	 * once the platform has created the Application.
	 */
	private static AppDelegate me;
	
	private static ProgressDialog waitDialog;
	

	public static Context Context(){
		return me;
	}

	public static ContentResolver ContentResolver(){
		return me.getContentResolver();
	}
	
	public AppDelegate(){
		
		me = this;	
            
	}
	
	
	
	// data members
	
	public int indPlayMode;
	
	
	// Points
	public int pointsNum;
	/**
	 * Index into wayPointsDictArray of the current waypoint; it is static, so it is shared across
	 * the process, and initData and prepareInitialView reset it to 0.
	 */
	public static int pointID;
	public int lastPointNum;
	public int currentPointNum;
	
	/**
	 * setTravel, setTravelCore and setRoute treat an empty string as unset and replace both
	 * addresses with the sample ones.
	 */
	public String startAddress = "" , endAddress = "";
	public LatLng startLatLng,endLatLng;
	
	/**
	 * setPoint fills lat and lng, which addMarker reads; setPointFromWayPoints and
	 * prepareInitialView fill pointLat and pointLng.
	 */
	public double lat,lng;
	public double pointLat,pointLng;
	public LatLng currentLatLng;
	
	public LatLng testLatLng;
	
	/**
	 * Half-width in degrees of the search box built in setPoint; it grows tenfold after each
	 * failed photo lookup, and a move to another point resets it to deltaOrg.
	 */
	private double delta;
	private double deltaOrg;
	
	/**
	 * The ind* fields hold 0 or 1; indDataGetError becomes 1 when a route yields no waypoints and
	 * is set back to 0 by CallDialogFragment's OK button.
	 */
	public int indStartEditMode=0;
	public int indEndEditMode=0;
	public int indConnectionError;
	public int indDataGetError = 0;
	public int indStarter=0;
	
	// sample Travel
	public String sampleStartAddress;
	public String sampleEndAddress;
	
	// JSON data
	public String JSONData;
	/**
	 * Rebuilt by each save as the list status, route JSON, waypoint list JSON, point number.
	 */
	public ArrayList<String> travelDataArray;
	
	/**
	 * Static; setTravel, setTravelCore and the background route task each fill it from the start
	 * and end coordinates.
	 */
	public static double totalDist;
	public int travelTimeSec;
	
	
	// WayPointsDict
	public String wayPointsStr;
	/**
	 * One string map per waypoint; lat and lng give its position, and url, photoTitle, photoLat,
	 * photoLng, photoOwnerName, photoOwnerUrl and photoPageUrl describe the photo near it.
	 */
	public ArrayList<HashMap> wayPointsDictArray;
	public ArrayList<HashMap> wayPointsArray;
	
	
	// Points
	public HashMap<String, String> coords;
	public HashMap<String, String> pointDict;
	public Map<String, String> trvDict;
	public String panoramioUrl;
	public String placeName;
	public String sceneAddress;
	public String pointAddress;
	public String pID, sID;
	public String sceneTitle, sceneImgURL;
	/**
	 * Bounding box of the photo search in setPoint, with x as longitude and y as latitude.
	 */
	public Double minX,minY,maxX,maxY;
	/**
	 * Set by moveToNextPoint to the scene image URL of the point just moved to; initData clears
	 * it.
	 */
	public String imageUrlPrev;
	public String photoOwnerName;
	public String photoOwnerUrl;
	public String photoPageUrl;
	public String urlForOpen;
	
	
	
	// Timer
	public int intervalHour;
	public int intervalMinute;
	/**
	 * Minutes: initData sets hour 0 and minute 30, so 0*60+30 gives 30.
	 */
	public double intervalTime;
	public int scheduledInterval;
	public int setInterval;
	public int scheduleMode;
	
	public int travelStatus;
	
	// AD
	public int adFreqInt;
	
	
	
	// startAPP
	public void startApp(){
		
		// check network
		travelStatus = 0;
		// Both error flags are raised together when there is no connection, and no data is loaded
		// in that case.
		indStarter = 1;
		indConnectionError = 0;
		if (!netWorkCheck(getApplicationContext())){
			indConnectionError = 1;
			indDataGetError = 1;

		}else{
			// initData must run first, because prepareInitialView, reached through checkLocalData,
			// uses the sample addresses and the delta that initData sets.
			initData();
			checkLocalData();
			queStopFlag = 0;
		}
		
	};
	
	
	
	
	// Initialize
	
	public void initData(){		
		indStartEditMode = 0;
		indEndEditMode = 0;
		// Empties the save buffer and restarts at the first waypoint.
		travelDataArray = new ArrayList();
		wayPointsStr =  "";
		pointID = 0;
		
		sampleStartAddress = "Tokyo";
		sampleEndAddress = "Shinagawa";
		
		imageUrlPrev = "";
		
		// deltaOrg keeps the starting width so that moves can undo the widening done in setPoint.
		deltaOrg = 0.001;
		delta =  deltaOrg;
		
		intervalHour= 0;
		intervalMinute= 30;
		intervalTime = intervalHour*60+intervalMinute;
		adFreqInt    = 3; // advertising frequency
		
		indPlayMode = 0;
		
	};
	
	
	
	
	//  NetWork Check
	public static boolean netWorkCheck(Context context) {
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 
		// True only when an active network exists and reports connected; with no default network
		// the manager returns null and this gives false.
		if (netInfo != null && netInfo.isConnected()) {
		    return true; //　インターネットと正常に接続
		} else {
		    return false; //　ネットワークに接続していない
		}
	}
	
	
	
	// Prepare Data 
	public void checkLocalData(){
		
		// Uses the same preference file and PREF_KYE key as the save methods and removeFromPref.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		Gson gson = new Gson();
		
		String dataDictGSONStr;

		
		
		final String savedDataString =
				pref.getString("PREF_KYE", "");
		
		// An absent key yields the empty default, and the app then starts from the sample
		// addresses.
		if (savedDataString == null || savedDataString == "") {
			prepareInitialView();
		
		} else {
			
			// Expects the four-element layout written by the save methods; parseInt throws on a
			// non-numeric status or point number.
			ArrayList<String> savedDataArray = 
					gson.fromJson(savedDataString, new TypeToken<ArrayList<String>>() {}.getType());
		
			// extract travelStatus
			travelStatus = Integer.parseInt(savedDataArray.get(0));
			// extract JSONData
			JSONData = savedDataArray.get(1);
			dataDictGSONStr = savedDataArray.get(2);
			// Restores the saved index so the travel continues at the same waypoint.
			pointID = Integer.parseInt(savedDataArray.get(3));

			wayPointsDictArray = 
					gson.fromJson(dataDictGSONStr, new TypeToken<ArrayList<HashMap>>() {}.getType());

			// After a restart startLatLng and endLatLng are still null, so setPointFromWayPoints
			// rebuilds them from the first and last stored waypoints.
			setPointFromWayPoints(pointID);
		
		};
		
	};
	
	
	
	// Set Initial Data
	
	public void prepareInitialView(){
		
		// Shows only the start point: a count of one, the geocoded start address and a photo that
		// DataExtractor looks up within delta of it.
		DataExtractor extractor = new DataExtractor();
		pointsNum = 1;
		
		
		pointID = 0;
		
		
		startAddress = sampleStartAddress;
		endAddress = sampleEndAddress;
		
		// get lat lng from address string
		startLatLng = getLatLngFromAddressStr(startAddress);		
		pointLat = startLatLng.latitude;
		pointLng = startLatLng.longitude;
		
		// photoLat and photoLng must be present and numeric, or parseDouble throws.
		HashMap<String, String> imgData = extractor.getImageData(pointLat, pointLng, delta);
		
		sceneImgURL = imgData.get("url");
		sceneTitle = imgData.get("photoTitle");
		Double sceneLat = Double.parseDouble(imgData.get("photoLat"));
		Double sceneLng = Double.parseDouble(imgData.get("photoLng"));
		
		// get Address from LatLng
		sceneAddress = getAddressStrFromCoords(sceneLat, sceneLng);
		pointAddress = getAddressStrFromCoords(pointLat, pointLng);
		
		photoOwnerName = imgData.get("photoOwnerName");
		photoOwnerUrl = imgData.get("photoOwnerUrl");
		photoPageUrl = imgData.get("photoPageUrl");

		
	}
	
	
	// set the sample start and end addresses and set up the travel
	public void prepareSampleTravel(){
		startAddress = sampleStartAddress;
		endAddress = sampleEndAddress;
		setTravel();
	}
	
	
	
	// Set Travel
	public void setTravel(){
		
		DataExtractor extractor = new DataExtractor();
		
		// If either address is empty, both are replaced, so a half-filled pair never reaches
		// geocoding.
		if (startAddress.equals("") || endAddress.equals("")) {
			startAddress = sampleStartAddress;
			endAddress = sampleEndAddress;
		}
		
		// Geocoding falls back to a fixed coordinate when nothing is found, so neither value is
		// null.
		startLatLng = getLatLngFromAddressStr(startAddress);
		endLatLng = getLatLngFromAddressStr(endAddress);
		
		// Calculate Distance betwee start and goal
        totalDist = Distance.calcDistHubeny(startLatLng.latitude, startLatLng.longitude  ,   endLatLng.latitude, endLatLng.longitude);
		
        // If extraction throws, JSONData stays null and the waypoint list below is empty.
        JSONData = null;
        try {
			JSONData = extractor.extractJSONDataFromCoords(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude, "driving");
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        // An empty list gives pointsNum 0, which raises the load-error flag instead of reading
        // index pointID.
        wayPointsDictArray = extractor.extractWayPointsDictArrayFromJSONStr(JSONData);

		pointsNum = wayPointsDictArray.size();
		
		
		if (pointsNum == 0){
			indDataGetError = 1;
		}else{
			// pointID is not reset here, so the stored index is reused on the new list.
			setPointFromWayPoints(pointID);
		}

		
	}
	

	/**
	 * Same as setTravel but leaves the current point unset; the caller must call
	 * setPointFromWayPoints itself.
	 */
	public void setTravelCore(){
		
		DataExtractor extractor = new DataExtractor();
		
		if (startAddress.equals("") || endAddress.equals("")) {
			startAddress = sampleStartAddress;
			endAddress = sampleEndAddress;
		}
		
		startLatLng = getLatLngFromAddressStr(startAddress);
		endLatLng = getLatLngFromAddressStr(endAddress);
		
		// Calculate Distance betwee start and goal
        totalDist = Distance.calcDistHubeny(startLatLng.latitude, startLatLng.longitude  ,   endLatLng.latitude, endLatLng.longitude);
		
        JSONData = null;
        try {
			JSONData = extractor.extractJSONDataFromCoords(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude, "driving");
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        wayPointsDictArray = extractor.extractWayPointsDictArrayFromJSONStr(JSONData);

		pointsNum = wayPointsDictArray.size();
		
		
		// With no waypoints only the error flag is raised, and the current point keeps its old
		// values.
		if (pointsNum == 0){
			indDataGetError = 1;
		}

	}

	
	/**
	 * Held only while the route task runs, for its progress dialog; onPostExecute sets it back to
	 * null.
	 */
	Context context;
	public void setRoute(Context c) {
		
		
		 context = c;
		
		if (startAddress.equals("") || endAddress.equals("")) {
			startAddress = sampleStartAddress;
			endAddress = sampleEndAddress;
		}
		
		// Geocoding and route fetching run off the UI thread, and the results land in the shared
		// fields before onPostExecute. The string argument is only stored in url.
		new ConnectAsyncTask("dummy").execute();
		
	}
	/**
	 * Runs the same lookup as setTravelCore in the background while an indeterminate progress
	 * dialog is shown, then picks the current point on the UI thread.
	 */
	private class ConnectAsyncTask extends AsyncTask<Void, Void, String>{
        private ProgressDialog progressDialog;
    	String url;
    	DataExtractor extractor = new DataExtractor();
    	boolean steps;
        ConnectAsyncTask(String urlPass){
            url = urlPass;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Needs the Activity context that was passed to setRoute, because a dialog cannot be
            // shown from the Application context.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fetching ROUTE, Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
    		// These writes to startLatLng, endLatLng, totalDist, JSONData and wayPointsDictArray
    		// happen on the worker thread.
    		startLatLng = getLatLngFromAddressStr(startAddress);
    		endLatLng = getLatLngFromAddressStr(endAddress);
    		
    		// Calculate Distance betwee start and goal
            totalDist = Distance.calcDistHubeny(startLatLng.latitude, startLatLng.longitude  ,   endLatLng.latitude, endLatLng.longitude);
    		
            JSONData = null;
            try {
    			JSONData = extractor.extractJSONDataFromCoords(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude, "driving");
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		} catch (ExecutionException e) {
    			e.printStackTrace();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
			
            wayPointsDictArray = extractor.extractWayPointsDictArrayFromJSONStr(JSONData);
			
			return "dummy";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            context = null;
    		// pointsNum is counted here, on the UI thread, from the list built in doInBackground.
    		pointsNum = wayPointsDictArray.size();
    		
    		if (pointsNum == 0){
    			indDataGetError = 1;
    		}else{
    			setPointFromWayPoints(pointID);
    		}
        }
    }
	
	
	// save travelData
	public void saveTravelData(int state, String JSONData, int pointNum){

		// The route JSON comes from the argument, but the waypoints come from the
		// wayPointsDictArray field.
		SharedPreferences    pref    = getSharedPreferences("pref", MODE_PRIVATE);
		Gson gson = new Gson();
		
		// store Points Dict Array
		travelDataArray = new ArrayList();
		// Same layout as saveTravelDataDict: state, route JSON, waypoints, point number.
		travelDataArray.add(String.valueOf(state));
		travelDataArray.add(JSONData);
		travelDataArray.add(gson.toJson(wayPointsDictArray));
		travelDataArray.add(String.valueOf(pointNum));
		final String jsonInstanceString = gson.toJson(travelDataArray);

		
		// apply writes to disk asynchronously, while the in-memory preferences see the new value
		// at once.
		pref.edit()
		.putString("PREF_KYE", jsonInstanceString)
		.apply() ;

	}
	
	
	// save travelData
	public void saveTravelDataDict(int state, String json, ArrayList<HashMap> dataDict, int pointNum){

		SharedPreferences    pref    = getSharedPreferences("pref", MODE_PRIVATE);
		Gson gson = new Gson();
		
		String dataDictStr =  gson.toJson(dataDict);

		// store Points Dict Array
		travelDataArray = new ArrayList();
		travelDataArray.add(String.valueOf(state));
		travelDataArray.add(json);
		travelDataArray.add(dataDictStr);
		travelDataArray.add(String.valueOf(pointNum));
		final String jsonInstanceString = gson.toJson(travelDataArray);

		
		pref.edit()
		.putString("PREF_KYE", jsonInstanceString)
		.apply() ;

	}
	
	
	
	// set Point
	public void setPoint(int pointID){
		
		// Builds a square search box of side 2*delta around the waypoint; for example, lat 35.0
		// with delta 0.001 gives a box from 34.999 to 35.001.
		DataExtractor extractor = new DataExtractor();
		
		pointDict = wayPointsDictArray.get(pointID);
		

		coords = new HashMap();
		coords.put("lat",pointDict.get("lat"));
		coords.put("lng",pointDict.get("lng"));
		

		
		lat = Double.parseDouble(coords.get("lat"));
		lng = Double.parseDouble(coords.get("lng"));
		
		minX = lng-delta;
		minY = lat-delta;
		maxX = lng+delta;
		maxY = lat+delta;
		
		panoramioUrl = "http://www.panoramio.com/map/get_panoramas.php?set=public&from=0&to=20&minx="+minX+"&miny="+minY+"&maxx="+maxX+"&maxy="+maxY+"&size=medium&mapfilter=true";
		
		
		placeName = "You are Here";
		
		
		// Any failure, including a missing or non-numeric value, widens delta tenfold (0.001,
		// 0.01, 0.1, and so on) and retries the same point. The return then skips the address
		// lookup below, because the retry has already done it.
		try{
			
			// panoramioData dictionary
			HashMap<String, String> imgData = extractor.extractPhotoDataFromPanoramioUrlAsync(panoramioUrl);
			sceneImgURL = imgData.get("url");
			sceneTitle = imgData.get("title");
			Double sceneLat = Double.parseDouble(imgData.get("lat"));
			Double sceneLng = Double.parseDouble(imgData.get("lng"));
			
			// get Address from LatLng
			sceneAddress = getAddressStrFromCoords(sceneLat, sceneLng);
			
		}catch (Exception e) {
	        e.printStackTrace();
	        // widen the search area and try again
	        delta = delta*10;
	        setPoint(pointID);
	        return;
	    }

				
		// Reached only by the attempt whose photo lookup succeeded.
		pointAddress = getAddressStrFromCoords(lat, lng);

		
		
	};
	
	
	// set Point from WayPointsDictArray
	public void setPointFromWayPoints(int pointID){
		
		
		// Start and end are rebuilt only when missing, as after a restore from preferences, and
		// wayPointsDictArray must then be non-empty.
		if (startLatLng == null || endLatLng == null){

			// pointsNum is the count; for example, 5 waypoints give 5, and the goal is read from
			// index 4.
			pointsNum = wayPointsDictArray.size();
			
			HashMap<String, String> startPointData, endPointData;
			startPointData =  wayPointsDictArray.get(0);
			endPointData =  wayPointsDictArray.get(pointsNum-1);
			startLatLng = new LatLng(Double.parseDouble(startPointData.get("lat")),Double.parseDouble(startPointData.get("lng")));
			endLatLng = new LatLng(Double.parseDouble(endPointData.get("lat")),Double.parseDouble(endPointData.get("lng")));
		}
			
		// Each waypoint map holds both its own position and the photo found near it, so no photo
		// search happens here.
		HashMap<String, String> imgData = wayPointsDictArray.get(pointID);
		
		pointLat = Double.parseDouble(imgData.get("lat"));
		pointLng = Double.parseDouble(imgData.get("lng"));
		
		
		sceneImgURL = imgData.get("url");
		sceneTitle = imgData.get("photoTitle");
		Double sceneLat = Double.parseDouble(imgData.get("photoLat"));
		Double sceneLng = Double.parseDouble(imgData.get("photoLng"));
		
		// get Address from LatLng
		sceneAddress = getAddressStrFromCoords(sceneLat, sceneLng);
			
				
		pointAddress = getAddressStrFromCoords(pointLat, pointLng);
		
		photoOwnerName = imgData.get("photoOwnerName");
		photoOwnerUrl = imgData.get("photoOwnerUrl");
		photoPageUrl = imgData.get("photoPageUrl");

		
		
	};
	
	
	
	// move to Next Point
	public void moveToNextPoint(){	
		
		// Reset so that widening from setPoint does not carry over to the next point.
		delta = deltaOrg;
		// Stays at the last waypoint.
		pointID = Math.min(pointID+1, wayPointsDictArray.size()-1);
		setPointFromWayPoints(pointID);
		// Taken after the move, so it holds the new point's image URL.
		imageUrlPrev = sceneImgURL;
		
	};
	
	
	// move to Prev Point
	public void moveToPrevPoint(){	
		
		delta = deltaOrg;
		// At pointID 0, max(-1, 0) keeps it at 0; likewise, with 5 waypoints, moveToNextPoint
		// keeps index 4.
		pointID = Math.max(pointID-1, 0);
		setPointFromWayPoints(pointID);
		
	};
	
	
	// queStopFlag
	public int queStopFlag;
	
	
	
	// Get Address from LatLng
	
	public String getAddressStrFromCoords(double lat, double lng){
		
		
		// Returned empty when the lookup throws or finds nothing.
		String addressStr = "";
		StringBuffer strAddr = new StringBuffer();
		
		Geocoder gcoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> lstAddrs = gcoder.getFromLocation(lat, lng, 1);
			int idx =0;
			for (Address address:lstAddrs){
				idx = address.getMaxAddressLineIndex();
				for (int i=1;i<=idx;i++){
					strAddr.append(address.getAddressLine(i));
				}
			}
			addressStr = strAddr.toString();
			
		} catch (IOException e) {
		      e.printStackTrace();
	    };
	    
	    return addressStr;
		
	};
	
	
	// Get LatLng from address string
	public LatLng getLatLngFromAddressStr(String addressStr){
		
		double latitude, longitude;
		// This coordinate is returned when the lookup throws or finds no match, so callers always
		// get a non-null value.
		latitude = 45;
		longitude = 145;
		LatLng extLatLng = new LatLng(latitude, longitude);

		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> lstAddr = geocoder.getFromLocationName(addressStr,1);
			
			// Only the first match is used, since at most one was requested.
			if (lstAddr != null && lstAddr.size() > 0) {
				
		        Address addr = lstAddr.get(0);
		        latitude = addr.getLatitude();
		        longitude = addr.getLongitude();
		        extLatLng = new LatLng(latitude,longitude);
		        
		    }
		} catch (IOException e) {
		      e.printStackTrace();
	    };

		
		return extLatLng;
		
	}
	
	
	
	
	// reset point
	public void resetPoint(){	
		
		// Runs the photo search again for the current point with the current delta.
		setPoint(pointID);
		
		
	};
	
	
	
	public void moveToPoint(HashMap coords){
		
	};
	
	
	
	// save the current travel so it can be continued later
	public void closeContinueTravel(){		
		
		// Writes the same layout that checkLocalData reads back at the next start.
		saveTravelDataDict(travelStatus, JSONData, wayPointsDictArray, pointID);
		
	};
	
	
	
	// quit Travel
	public void quitTravel(){
		
		// The synchronous commit in removeFromPref clears the saved travel before the app is left.
		removeFromPref("PREF_KYE");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// This flag is needed when an activity is started from an Application context rather than
		// from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	};
	
	
	
	// Add Marker
	public void addMarker(){
		// Builds marker options at the point set by setPoint, with an azure default icon.
		MarkerOptions marker = new MarkerOptions();
		marker.position(new LatLng(lat,lng)).title("Start from Here");
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
	};
	
	
	
    
    private void saveAs(String value, String key) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();

		e.putString(key, value);
		// commit writes synchronously, unlike the apply in the save methods.
		e.commit();

   };
    
    
    
    // remove key and value from shared preferences
    public void removeFromPref(String key) {
        SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);

        // Synchronous, so the key is gone when this returns, and the next checkLocalData falls
        // back to the sample view.
        sp.edit().remove(key).commit();
    }

}
