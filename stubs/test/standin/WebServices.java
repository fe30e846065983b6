package standin;

import com.belradex.android.traveller.Distance;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside web services the app calls, which can't be reached here: the
 * driving-directions service (/maps/api/directions/json), the Panoramio photo search
 * (/map/get_panoramas.php) and the photos' images (/photos/). It answers on a free loopback port,
 * and start() points the JVM's http.proxyHost and http.proxyPort at it, so the app's URLs stay as
 * they are. Routes are straight segments of about a kilometre; the photos come from photos.txt.
 */
public class WebServices implements HttpHandler {

	/** Start and goal farther apart than this get no route ("too long or over sea"). */
	public static final double ROUTE_LIMIT_METRES = 40000;

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new WebServices());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The lines of a data file in stubs/data/standin, each split at '|', comments left out. */
	static List<String[]> data(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				WebServices.class.getResourceAsStream("/standin/" + name), "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				rows.add(line.split("\\|"));
			}
		}
		in.close();
		return rows;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		int status = 200;
		String type = "application/json";
		byte[] body;
		try {
			if (path.endsWith("/maps/api/directions/json")) {
				body = directions(query.get("origin"), query.get("destination")).getBytes("UTF-8");
			} else if (path.endsWith("/map/get_panoramas.php")) {
				body = panoramas(query).getBytes("UTF-8");
			} else if (path.startsWith("/photos/")) {
				type = "image/png";
				// Every photo URL gets the same image, whatever id or size it names.
				body = photo();
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		} catch (Exception e) {
			// Bad or missing parameters give HTTP 400 with the exception text, where the real
			// Directions API answers 200 with status INVALID_REQUEST.
			status = 400;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String directions(String origin, String destination) throws JSONException {
		String[] from = origin.split(","), to = destination.split(",");
		double lat1 = Double.parseDouble(from[0]), lng1 = Double.parseDouble(from[1]);
		double lat2 = Double.parseDouble(to[0]), lng2 = Double.parseDouble(to[1]);
		double metres = Distance.calcDistHubeny(lat1, lng1, lat2, lng2);
		JSONObject answer = new JSONObject();
		JSONArray routes = new JSONArray();
		if (metres > ROUTE_LIMIT_METRES) {
			answer.put("status", "ZERO_RESULTS");
		} else {
			int segments = Math.max(1, (int) Math.round(metres / 1000));
			JSONArray steps = new JSONArray();
			for (int i = 0; i < segments; i++) {
				double f = (double) i / segments, g = (double) (i + 1) / segments;
				// Each step carries only start_location and end_location; the real API's distance,
				// duration, polyline and instructions fields are absent.
				steps.put(new JSONObject()
						.put("start_location", new JSONObject().put("lat", lat1 + (lat2 - lat1) * f).put("lng", lng1 + (lng2 - lng1) * f))
						.put("end_location", new JSONObject().put("lat", lat1 + (lat2 - lat1) * g).put("lng", lng1 + (lng2 - lng1) * g)));
			}
			routes.put(new JSONObject().put("legs", new JSONArray().put(new JSONObject().put("steps", steps))));
			answer.put("status", "OK");
		}
		return answer.put("routes", routes).toString();
	}

	private static String panoramas(Map<String, String> box) throws Exception {
		double minX = Double.parseDouble(box.get("minx")), maxX = Double.parseDouble(box.get("maxx"));
		double minY = Double.parseDouble(box.get("miny")), maxY = Double.parseDouble(box.get("maxy"));
		final double centreX = (minX + maxX) / 2, centreY = (minY + maxY) / 2;
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<String[]> rows = data("photos.txt");
		for (int id = 1; id <= rows.size(); id++) {
			String[] row = rows.get(id - 1);
			double lat = Double.parseDouble(row[2]), lng = Double.parseDouble(row[3]);
			if (lng >= minX && lng <= maxX && lat >= minY && lat <= maxY) {
				found.add(new JSONObject().put("photo_id", id).put("photo_title", row[0])
						.put("photo_file_url", "http://www.panoramio.com/photos/medium/" + id + ".png")
						.put("photo_url", "http://www.panoramio.com/photo/" + id)
						.put("latitude", lat).put("longitude", lng).put("owner_name", row[1])
						.put("owner_url", "http://www.panoramio.com/user/" + URLEncoder.encode(row[1], "UTF-8")));
			}
		}
		// nearest to the box's centre first
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Math.hypot(a.optDouble("latitude") - centreY, a.optDouble("longitude") - centreX),
						Math.hypot(b.optDouble("latitude") - centreY, b.optDouble("longitude") - centreX));
			}
		});
		// Every match is returned, since the from and to paging parameters of the real Panoramio
		// API are ignored.
		return new JSONObject().put("count", found.size()).put("photos", new JSONArray(found)).toString();
	}

	private static byte[] photo() throws IOException {
		InputStream in = WebServices.class.getResourceAsStream("/standin/photo.png");
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
