/*
 * Geocodes the activity's search text and routes to it in the background. onPreExecute shows a
 * progress dialog. doInBackground fetches the geocoding JSON, takes the first match as
 * activity.tempPoint and asks MyGoogleRoadManager for a road from the last via point, or from
 * startPoint when there are none. onPostExecute dismisses the dialog and treats a missing or
 * zero-duration road as unreachable. Otherwise it adds tempPoint as a via point and calls
 * getRoadAsync.
 */
package unnamed;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import com.elvaro.ncaltfuelfinder.JSONParser;
import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Task that geocodes the searched address and finds a road to it.
 */
public final class GeocodeRoadTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * The activity whose search text, points, road fields and progress dialog this task reads and
	 * writes.
	 */
	final MapActivityAdvanced activity;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html
				.fromHtml("<b>Checking address...</b>"));
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();

	}

	GeocodeRoadTask(final MapActivityAdvanced activity) {

		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {

		return geocodeRoad();
	}

	/**
	 * Geocodes activity.searchText and routes from the current start to the first match. Returns
	 * null if nothing matches or routing throws, and activity.mRoad if either end is missing.
	 */
	private MyRoad geocodeRoad() {

		String search = activity.searchText;
		StringBuilder url = new StringBuilder(
				"http://maps.googleapis.com/maps/api/geocode/json?sensor=false");

		// Locale.US prints as en_US, so the query asks for language=en_US.
		url.append("&language=" + Locale.US);

		try {
			String query = search;
			// URL-encodes the search so spaces and symbols survive in the query, e.g. "1 Main St"
			// becomes 1+Main+St.
			url.append("&address=" + URLEncoder.encode(query, "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JSONParser jParser = new JSONParser();
		List<Address> listAddress = new ArrayList<Address>();

		try {
			// Any failure while fetching or parsing is caught below and leaves listAddress empty,
			// which leads to the not-found toast.
			JSONObject json1 = jParser.getJSONFromUrl(url.toString());

			if (json1 != null) {

				try {

					// Any status other than OK adds no addresses.
					if (json1.getString("status").equals("OK")) {

						JSONArray results = json1.getJSONArray("results");

						// If a result lacks one of the keys read below, the inner catch ends the
						// loop and keeps the results already added.
						for (int i = 0; i < results.length(); i++) {

							Address addr = new Address(Locale.getDefault());
							JSONObject resulti = results.getJSONObject(i);
							addr.setFeatureName(resulti
									.getString("formatted_address"));

							JSONObject geometry = resulti
									.getJSONObject("geometry");

							JSONObject location = geometry
									.getJSONObject("location");
							double lat = location.getDouble("lat");
							double lng = location.getDouble("lng");
							addr.setLatitude(lat);
							addr.setLongitude(lng);
							listAddress.add(addr);
						}

					}
				} catch (Exception errJsn) {
					errJsn.printStackTrace();
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

		// After this toast the method falls through to return null.
		if (listAddress.size() == 0) {

			// toasts must be shown from the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity.getApplicationContext(),
							"Address not found.", Toast.LENGTH_SHORT).show();
				}
			});
		}

		else {

			// Only the first match is used as the destination.
			Address startAddress = listAddress.get(0);

			GeoPoint startPoint;

			// route continues from the last via point, or from the start
			if (activity.viaPointsTemp.size() > 0) {
				startPoint = activity.viaPointsTemp.get(activity.viaPointsTemp
						.size() - 1);
			} else {
				startPoint = activity.startPoint;

			}

			// Stored on the activity because onPostExecute passes it to addViaPoint.
			activity.tempPoint = new GeoPoint(startAddress.getLatitude(),
					startAddress.getLongitude());

			if (startPoint == null) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								"Geolocation of Starting Address not found.",
								Toast.LENGTH_SHORT).show();
					}
				});

			}

			try {

				// mRoadTemp is cleared before routing; onPostExecute sets it again from the
				// returned road.
				activity.mRoadTemp = null;

				if (startPoint == null || activity.tempPoint == null) {
					return activity.mRoad;

				}

				ArrayList<GeoPoint> routePoints = new ArrayList<GeoPoint>(2);

				if (startPoint != null) {

					routePoints.add(startPoint);
				}

				if (activity.tempPoint != null) {

					routePoints.add(activity.tempPoint);

				}

				MyGoogleRoadManager roadManager = new MyGoogleRoadManager();

				// routePoints holds two points, the start and then the geocoded destination.
				MyRoad road = roadManager.getRoad(routePoints);

				return road;

			} catch (Exception e) {

				e.printStackTrace();

				activity.mRoadTemp = null;

			}

		}

		return null;

	}

	@Override
	protected void onPostExecute(final Object fromAddress) {

		try {

			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

		} catch (final Exception e) {

			// The finally block still runs after this return, so the road check and the steps that
			// follow happen even if dismissing throws.
			return;
		}

		finally {

			// a road without duration counts as unreachable
			activity.mRoadTemp = fromAddress == null ? null
					: ((MyRoad) fromAddress).mDuration == 0.0 ? null
							: (MyRoad) fromAddress;

			Boolean updated = activity.mRoadTemp != null ? true : false;

			if (updated) {

				// The geocoded point is added as a via point first, and only then is getRoadAsync
				// called.
				activity.addViaPoint(activity.tempPoint);

				activity.getRoadAsync();

			} else {

				// onPostExecute runs on the UI thread, so this toast needs no runOnUiThread,
				// unlike the toasts in geocodeRoad.
				Toast.makeText(activity.getApplicationContext(),
						"Address not reachable.", Toast.LENGTH_LONG).show();

			}

		}
	}

}
