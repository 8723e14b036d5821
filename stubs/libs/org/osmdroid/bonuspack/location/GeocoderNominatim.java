/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.location;

import android.content.Context;
import android.location.Address;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding through Nominatim: the address at a point.
 */
public class GeocoderNominatim {
	public static final String NOMINATIM_SERVICE_URL = "http://nominatim.openstreetmap.org/";

	public GeocoderNominatim(Context context) {
	}

	/** One Address whose lines are the road, the postcode, the city and the country that are known. */
	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String url = NOMINATIM_SERVICE_URL + "reverse?format=json&lat=" + latitude + "&lon=" + longitude
				+ "&addressdetails=1";
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				body.write(buffer, 0, length);
			}
			in.close();
		} finally {
			connection.disconnect();
		}
		List<Address> list = new ArrayList<Address>();
		try {
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (!json.has("address") || maxResults < 1) {
				return list;
			}
			JSONObject parts = json.getJSONObject("address");
			Address address = new Address(Locale.getDefault());
			int line = 0;
			for (String key : new String[] { "road", "postcode", "city", "town", "village", "country" }) {
				if (parts.has(key) && !(key.equals("town") && parts.has("city"))
						&& !(key.equals("village") && (parts.has("city") || parts.has("town")))) {
					// Only address lines and the point are set here, so Address fields such as
					// locality and postal code stay null.
					address.setAddressLine(line++, parts.getString(key));
				}
			}
			address.setLatitude(json.getDouble("lat"));
			address.setLongitude(json.getDouble("lon"));
			list.add(address);
		} catch (JSONException e) {
			throw new IOException("bad answer from " + url + ": " + e.getMessage());
		}
		return list;
	}
}
