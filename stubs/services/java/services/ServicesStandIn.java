/*
 * Stand-in for the outside services the app calls, which these machines cannot reach: NREL's
 * alt-fuel-stations API, Google's geocoding and directions, and Nominatim's reverse geocoding.
 * One small program, answering on 127.0.0.1 ports 80 (http) and 443 (https) from the data files in
 * stubs/services/data; the JVM maps the services' host names here (stubs/services/hosts).
 */
package services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServicesStandIn implements HttpHandler {
	/** The fixed driving speed of a computed route, km/h. */
	static final double SPEED_KMH = 50;
	static final String DATA = System.getProperty("services.data", "stubs/services/data");
	static final String KEYSTORE = System.getProperty("services.keystore", "target/services.p12");
	private static boolean started;

	private final JsonArray stations;
	private final JsonArray gazetteer;

	ServicesStandIn() throws IOException {
		stations = read(DATA + "/stations.json");
		gazetteer = read(DATA + "/gazetteer.json");
	}

	private static JsonArray read(String path) throws IOException {
		try (FileReader reader = new FileReader(path)) {
			return JsonParser.parseReader(reader).getAsJsonArray();
		}
	}

	/** Starts both listeners once per JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		ServicesStandIn handler = new ServicesStandIn();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// already answering in this JVM, started under another class loader
			started = true;
			return;
		}
		http.createContext("/", handler);
		http.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.start();
		started = true;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		JsonObject answer;
		int code = 200;
		// a test's own call may take the services down (the property is the JVM's, whatever the class loader)
		if (Boolean.getBoolean("services.down")) {
			answer = new JsonObject();
			code = 503;
		} else if (path.startsWith("/api/alt-fuel-stations/v1")) {
			answer = stations(query);
		} else if (path.equals("/maps/api/geocode/json")) {
			answer = geocode(query.get("address"));
		} else if (path.equals("/maps/api/directions/json")) {
			answer = directions(query);
		} else if (path.equals("/reverse")) {
			answer = reverse(query);
		} else {
			answer = new JsonObject();
			answer.addProperty("error", "not found: " + path);
			code = 404;
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** NREL: the stations of the state and access asked for; any api_key. */
	JsonObject stations(Map<String, String> query) {
		JsonArray found = new JsonArray();
		for (JsonElement e : stations) {
			JsonObject station = e.getAsJsonObject();
			// Only state and access filter here; other NREL parameters, such as fuel_type or
			// limit, are ignored, so every matching station in the data file comes back.
			if (matches(query.get("state"), station, "state") && matches(query.get("access"), station, "access_code")) {
				found.add(station);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("total_results", found.size());
		answer.add("fuel_stations", found);
		return answer;
	}

	private static boolean matches(String wanted, JsonObject station, String field) {
		return wanted == null || wanted.equalsIgnoreCase(station.get(field).getAsString());
	}

	static String words(String text) {
		return text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Google geocoding: the first gazetteer place holding every word of the address. */
	JsonObject geocode(String address) {
		JsonObject answer = new JsonObject();
		JsonArray results = new JsonArray();
		// A missing address gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
		String wanted = address == null ? "" : words(address);
		for (JsonElement e : gazetteer) {
			JsonObject place = e.getAsJsonObject();
			String known = " " + words(place.get("formatted_address").getAsString()) + " ";
			boolean all = wanted.length() > 0;
			for (String word : wanted.split(" ")) {
				all &= known.contains(" " + word + " ");
			}
			if (all) {
				JsonObject location = latLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
				JsonObject geometry = new JsonObject();
				geometry.add("location", location);
				JsonObject result = new JsonObject();
				result.addProperty("formatted_address", place.get("formatted_address").getAsString());
				result.add("geometry", geometry);
				results.add(result);
				// At most one result here; Google can return several, each with address components
				// and types this answer lacks.
				break;
			}
		}
		answer.add("results", results);
		answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		return answer;
	}

	static JsonObject latLng(double lat, double lng) {
		JsonObject location = new JsonObject();
		location.addProperty("lat", lat);
		location.addProperty("lng", lng);
		return location;
	}

	static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static double bearing(double[] a, double[] b) {
		double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
		double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0])) - Math.sin(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/**
	 * Google directions: one straight leg of one step between each pair of points, its length the
	 * great-circle distance, its duration at SPEED_KMH; a turn where the heading changes by more
	 * than 30 degrees.
	 */
	JsonObject directions(Map<String, String> query) {
		List<String> texts = new ArrayList<String>();
		texts.add(query.get("origin"));
		String waypoints = query.get("waypoints");
		if (waypoints != null) {
			// Each waypoint must be lat,lng text: Google's optimize:true and via: prefixes fail to
			// parse here and give NOT_FOUND.
			for (String via : waypoints.split("\\|")) {
				texts.add(via);
			}
		}
		texts.add(query.get("destination"));
		List<double[]> points = new ArrayList<double[]>();
		JsonObject answer = new JsonObject();
		for (String text : texts) {
			// Only lat,lng text is read; a place name, which Google would geocode, gives NOT_FOUND
			// here.
			double[] p = text == null ? null : point(text);
			if (p == null) {
				answer.add("routes", new JsonArray());
				answer.addProperty("status", "NOT_FOUND");
				return answer;
			}
			points.add(p);
		}
		String[] compass = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		JsonArray legs = new JsonArray();
		double previous = Double.NaN;
		for (int i = 0; i + 1 < points.size(); i++) {
			double[] a = points.get(i), b = points.get(i + 1);
			double heading = bearing(a, b);
			int metres = (int) Math.round(distance(a, b));
			int seconds = (int) Math.round(metres / (SPEED_KMH / 3.6));
			JsonObject step = new JsonObject();
			step.add("start_location", latLng(a[0], a[1]));
			step.add("end_location", latLng(b[0], b[1]));
			step.add("distance", value(metres, String.format(Locale.US, "%.1f km", metres / 1000.0)));
			// Always whole minutes, rounded down, so 90 s reads 1 mins and 7200 s reads 120 mins;
			// Google writes 1 min and uses hours, as in 1 hour 5 mins.
			step.add("duration", value(seconds, (seconds / 60) + " mins"));
			String turn = "";
			if (!Double.isNaN(previous)) {
				double change = (heading - previous + 540) % 360 - 180;
				turn = change > 30 ? "turn-right" : change < -30 ? "turn-left" : "";
			}
			if (turn.length() > 0) {
				step.addProperty("maneuver", turn);
			}
			step.addProperty("html_instructions", (turn.length() > 0 ? "Turn <b>" + turn.substring(5) + "</b> and head "
					: "Head ") + "<b>" + compass[(int) Math.round(heading / 45) % 8] + "</b>");
			step.add("polyline", polyline(a, b));
			JsonArray steps = new JsonArray();
			steps.add(step);
			JsonObject leg = new JsonObject();
			leg.add("start_location", latLng(a[0], a[1]));
			leg.add("end_location", latLng(b[0], b[1]));
			leg.add("distance", value(metres, String.format(Locale.US, "%.1f km", metres / 1000.0)));
			leg.add("duration", value(seconds, (seconds / 60) + " mins"));
			leg.add("steps", steps);
			legs.add(leg);
			previous = heading;
		}
		JsonObject route = new JsonObject();
		route.add("legs", legs);
		route.add("overview_polyline", polyline(points.toArray(new double[0][])));
		JsonArray routes = new JsonArray();
		routes.add(route);
		answer.add("routes", routes);
		answer.addProperty("status", "OK");
		return answer;
	}

	static JsonObject value(int value, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("text", text);
		return o;
	}

	/** Google's encoded polyline of the points (1e5 degrees, zig-zag, 5 bits a character). */
	static JsonObject polyline(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - lastLat, out);
			encode(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		JsonObject o = new JsonObject();
		o.addProperty("points", out.toString());
		return o;
	}

	private static void encode(long delta, StringBuilder out) {
		long v = delta < 0 ? ~(delta << 1) : delta << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	/** Nominatim reverse: the nearest gazetteer place with its address parts. */
	JsonObject reverse(Map<String, String> query) {
		double[] at = point(query.get("lat") + "," + query.get("lon"));
		JsonObject answer = new JsonObject();
		if (at == null) {
			answer.addProperty("error", "Unable to geocode");
			return answer;
		}
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonElement e : gazetteer) {
			JsonObject place = e.getAsJsonObject();
			double d = distance(at, new double[] { place.get("lat").getAsDouble(), place.get("lng").getAsDouble() });
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		JsonObject address = new JsonObject();
		address.addProperty("road", nearest.get("road").getAsString());
		address.addProperty("city", nearest.get("city").getAsString());
		// State and country are fixed whatever the point; Nominatim gives those of the place it
		// finds.
		address.addProperty("state", "North Carolina");
		address.addProperty("postcode", nearest.get("postcode").getAsString());
		address.addProperty("country", "United States of America");
		answer.addProperty("display_name", nearest.get("formatted_address").getAsString());
		answer.addProperty("lat", nearest.get("lat").getAsString());
		answer.addProperty("lon", nearest.get("lng").getAsString());
		answer.add("address", address);
		return answer;
	}
}
