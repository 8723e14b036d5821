/*
 * Turns a list of waypoints into a MyRoad. It builds a directions request URL, fetches it through
 * JSONParser and reads only the first route. The route's legs give lengths and durations, its
 * steps become instruction nodes, and its encoded overview line is decoded into the shape. Any
 * missing field or failed request leaves an empty road whose mStatus stays invalid.
 */
package com.elvaro.ncaltfuelfinder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Builds roads from Google's directions service.
 */
public class MyGoogleRoadManager extends MyRoadManager {

	static final String GOOGLE_DIRECTIONS_SERVICE = "http://maps.googleapis.com/maps/api/directions/json?";

	public MyGoogleRoadManager() {
		super();
	}

	/** The request: origin and destination as "lat,lon", the via points between them. */
	protected String getUrl(ArrayList<GeoPoint> waypoints) {
		// waypoints must hold at least one point. With exactly two, the loop adds nothing and only
		// origin and destination are sent.
		StringBuffer url = new StringBuffer(GOOGLE_DIRECTIONS_SERVICE);
		url.append("origin=" + geoPointAsString(waypoints.get(0)));
		url.append("&destination=" + geoPointAsString(waypoints.get(waypoints.size() - 1)));
		for (int i = 1; i < waypoints.size() - 1; i++) {
			// The first via point opens the parameter and the rest are joined by %7C. For four
			// waypoints A,B,C,D this gives "&waypoints=B%7CC".
			url.append(i == 1 ? "&waypoints=" : "%7C");
			url.append(geoPointAsString(waypoints.get(i)));
		}
		url.append("&units=metric&sensor=false");
		// mOptions comes from the parent class and is appended last, as is.
		url.append(mOptions);
		return url.toString();
	}

	/**
	 * One node per step and one at the arrival, one leg per pair of waypoints, the decoded
	 * overview line as the shape. A failed request gives a road with mDuration 0.
	 */
	@Override
	public MyRoad getRoad(ArrayList<GeoPoint> waypoints) {
		MyRoad road = new MyRoad();
		JSONObject json = new JSONParser().getJSONFromUrl(getUrl(waypoints));
		try {
			// The early return hands back the fresh road, so mStatus is still invalid.
			if (json == null || !"OK".equals(json.getString("status"))) {
				return road;
			}
			JSONObject route = json.getJSONArray("routes").getJSONObject(0);
			road.mRouteHigh = decodePolyline(route.getJSONObject("overview_polyline").getString("points"));
			JSONArray legs = route.getJSONArray("legs");
			JSONObject end = null;
			for (int l = 0; l < legs.length(); l++) {
				JSONObject leg = legs.getJSONObject(l);
				// Distances arrive in metres and are divided by 1000 to give km, so 2500 becomes
				// 2.5. Durations stay in seconds.
				MyRoadLeg roadLeg = new MyRoadLeg(leg.getJSONObject("distance").getInt("value") / 1000.0,
						leg.getJSONObject("duration").getInt("value"));
				road.mLegs.add(roadLeg);
				road.mLength += roadLeg.mLength;
				road.mDuration += roadLeg.mDuration;
				JSONArray steps = leg.getJSONArray("steps");
				for (int s = 0; s < steps.length(); s++) {
					JSONObject step = steps.getJSONObject(s);
					MyRoadNode node = new MyRoadNode();
					node.mLocation = toGeoPoint(step.getJSONObject("start_location"));
					// Tags are replaced by spaces before whitespace is collapsed, so "Turn
					// <b>left</b>" becomes "Turn left".
					node.mInstructions = step.getString("html_instructions").replaceAll("<[^>]*>", " ")
							.replaceAll("\\s+", " ").trim();
					node.mLength = step.getJSONObject("distance").getInt("value") / 1000.0;
					node.mDuration = step.getJSONObject("duration").getInt("value");
					node.mManeuverType = maneuverType(step.optString("maneuver", ""));
					road.mNodes.add(node);
					// Only the last step's end survives the loops, and it becomes the position of
					// the arrival node.
					end = step.getJSONObject("end_location");
				}
			}
			if (end != null) {
				MyRoadNode arrival = new MyRoadNode();
				arrival.mLocation = toGeoPoint(end);
				arrival.mInstructions = "You have reached your destination";
				arrival.mManeuverType = 4;
				road.mNodes.add(arrival);
			}
			road.mStatus = MyRoad.STATUS_OK;
		} catch (Exception e) {
			// A parse failure drops any partial legs and nodes by starting over with an empty
			// road.
			road = new MyRoad();
		}
		return road;
	}

	/** Index into R.array.direction_icons: 1 ahead, 2 left, 3 right (4, arrival, is set above). */
	static int maneuverType(String maneuver) {
		// Matching is by suffix, so "turn-slight-left" and "fork-left" both give 2. Anything else,
		// including the empty default, gives 1.
		if (maneuver.endsWith("left")) {
			return 2;
		}
		if (maneuver.endsWith("right")) {
			return 3;
		}
		return 1;
	}

	private static GeoPoint toGeoPoint(JSONObject location) throws Exception {
		return new GeoPoint(location.getDouble("lat"), location.getDouble("lng"));
	}

	/** Google's encoded polyline: zig-zag varints of 1e5 degree steps, 5 bits a character. */
	static ArrayList<GeoPoint> decodePolyline(String encoded) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0, lat = 0, lng = 0;
		// A truncated string makes charAt throw, and getRoad's catch then turns that into an empty
		// road.
		while (index < encoded.length()) {
			int[] deltas = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					// Each character minus 63 gives 6 bits. The low 5 bits are data, and the 0x20
					// bit means another chunk follows.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// Undoes the zig-zag encoding: odd values are negative, so 3 becomes ~1 = -2 and 4
				// becomes 2.
				deltas[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += deltas[0];
			lng += deltas[1];
			// Sums are in 1e-5 degrees, and multiplying by 10 gives the micro-degrees that this
			// int constructor takes. For example, 3850000 becomes 38500000, which is 38.5 degrees.
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}
}
