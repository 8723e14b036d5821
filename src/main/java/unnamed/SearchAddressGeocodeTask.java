/*
 * Turns the activity's typed address into a map destination. onPreExecute shows a blocking dialog.
 * doInBackground queries the geocoding service through JSONParser and stores the first match in
 * the activity's currentPoint. onPostExecute closes the dialog, drops a marker and starts two
 * route requests from the device position: a RouteHandler whose line comes back here, and a
 * SavedRoadTask started by drawRoute. Because the task registers itself as the route listener,
 * onRouteCalcBegin and onRouteCompleted swap the activity's progress dialog and its single route
 * polyline.
 */
package unnamed;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import com.elvaro.ncaltfuelfinder.JSONParser;
import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.OnRouteCalcCompleted;
import com.elvaro.ncaltfuelfinder.R;
import com.elvaro.ncaltfuelfinder.RouteHandler;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Geocodes the activity's mapStatus text, puts a marker on the first match, then requests a route
 * from the device position to it. Like any AsyncTask, an instance runs only once.
 */
public final class SearchAddressGeocodeTask extends AsyncTask implements OnRouteCalcCompleted {

	/**
	 * Assigned in onPostExecute, and only when a point was found.
	 */
	private RouteHandler routeHandler;
	final MarkerDemoActivity activity;

	@Override
	protected final Object doInBackground(Object... args) {
		// Runs off the main thread; the result, which may be null, is passed to onPostExecute.
		GeoPoint toRun = this.geocodeAddress();
		return toRun;
	}

	@Override
	protected final void onPostExecute(final Object param) {
		// The background result is either null or the same GeoPoint that geocodeAddress already
		// stored on the activity.
		final GeoPoint geoPoint = (GeoPoint) param;

		// Errors while dismissing are swallowed so the finally block still records the point and
		// draws.
		try {

			if (this.activity.progressDialog.isShowing())
				this.activity.progressDialog.dismiss();

		} catch (final Exception e) {
			// ignored, the result is handled below
		} finally {

			// A null result clears currentPoint, so the else branch below shows the failure toast.
			if (geoPoint == null)
				this.activity.currentPoint = null;
			else
				this.activity.currentPoint = geoPoint;

			if (this.activity.currentPoint != null) {
				final String iconStr = "1";

				String id = "99999999";
				// The title starts with the first character of iconStr, then id, each followed by
				// "|": "1|99999999|" plus mapStatus.
				String list = iconStr.substring(0, 1) + "|" + id + "|";

				// GeoPoint holds micro-degrees, so dividing by 1E6 gives degrees; for example,
				// 37774900 becomes 37.7749.
				LatLng latLng = new LatLng(
						this.activity.currentPoint.getLatitudeE6() / 1E6,
						this.activity.currentPoint.getLongitudeE6() / 1E6);

				this.activity.mMap.addMarker(new MarkerOptions()
						.position(latLng).title(list + this.activity.mapStatus)
						.snippet("")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.markgas)));

				// This task is the route callback, so onRouteCalcBegin and onRouteCompleted below
				// serve this request.
				this.routeHandler = new RouteHandler(this);
				// Runs whatever the outcome of the start check in geocodeAddress. The origin is
				// whatever getLatitude and getLongitude return at this moment.
				this.routeHandler.calculateRoute(this.activity.getLatitude(),
						this.activity.getLongitude(), latLng.latitude,
						latLng.longitude, 1);

				// drawRoute does nothing if this point is null.
				GeoPoint startPoint1 = MarkerDemoActivity.createGeoPoint(
						this.activity.getLatitude(), activity.getLongitude());

				// Also fetches and stores the road for the same start and end, through
				// SavedRoadTask.
				drawRoute(startPoint1, this.activity.currentPoint);

			} else
				Toast.makeText(this.activity.getApplicationContext(),
						"Address not reachable.", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Package-private, so only code in this package can start a search.
	 */
	SearchAddressGeocodeTask(final MarkerDemoActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Replaces the activity's dialog field; onPostExecute dismisses whichever dialog that
		// field holds at that time.
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html
				.fromHtml("<b>" + "Checking address..." + "</b>"));
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}

	/**
	 * Builds the geocode request with the address URL-encoded as UTF-8, so "Main St" becomes
	 * "Main+St". Any network or parse error leaves the list empty.
	 */
	private GeoPoint geocodeAddress() {
		// mapStatus is read here, on the background thread, when the request is built.
		final String address = this.activity.mapStatus;
		// The base URL already carries the first query parameter, so every later parameter begins
		// with "&".
		final StringBuilder sb = new StringBuilder(
				"http://maps.googleapis.com/maps/api/geocode/json?sensor=false");
		// Locale.US prints as "en_US".
		sb.append("&language=" + Locale.US);
		try {
			// Every Java platform supports UTF-8, so the catch below is not reached in practice.
			sb.append("&address=" + URLEncoder.encode(address, "UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final JSONParser jParser = new JSONParser();
		final List<Address> retList = new ArrayList<Address>();

		try {
			// Returns null on any fetch or parse failure, which leads straight to the empty-list
			// branch.
			final JSONObject json = jParser.getJSONFromUrl(sb.toString());

			if (json != null) {
				try {

					// Results are read only when status is "OK"; otherwise the list stays empty.
					if ("OK".equals(json.getString("status"))) {
						final JSONArray results = json.getJSONArray("results");
						int i = 0;

						// Every result is converted although only the first is used. A malformed
						// later result throws into the catch below and leaves the earlier ones in
						// the list.
						while (i < results.length()) {
							final Address addr = new Address(Locale.getDefault());
							final JSONObject result = results.getJSONObject(i);
							addr.setFeatureName(result.getString("formatted_address"));
							final JSONObject loc = result.getJSONObject("geometry")
									.getJSONObject("location");
							addr.setLatitude(loc.getDouble("lat"));
							addr.setLongitude(loc.getDouble("lng"));
							retList.add(addr);

							i++;
						}

					}

				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (retList.size() == 0) {
			// Toasts must be shown from the UI thread; no earlier point is returned
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity.getApplicationContext(),
							"Address not found.", Toast.LENGTH_SHORT).show();
				}
			});
			// A null result also makes onPostExecute show "Address not reachable.", so the user
			// sees both toasts.
			return null;
		} else {
			// Only the first result is used.
			final Address addr = retList.get(0);

			GeoPoint startPoint = MarkerDemoActivity.createGeoPoint(
					this.activity.getLatitude(), this.activity.getLongitude());

			// Set even when the start position is missing, so a found address is always returned.
			this.activity.currentPoint = new GeoPoint(addr.getLatitude(),
					addr.getLongitude());

			// The warning is posted to the UI thread because this code runs in the background.
			if (startPoint == null) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								"Geolocation of Starting Address not found.",
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

		// Returned from the activity field, which onPostExecute then writes again with the same
		// value.
		return this.activity.currentPoint;
	}

	/**
	 * calculateRoute calls this synchronously before its task starts, so this dialog is showing
	 * while the route loads. The geocoding dialog was dismissed just before.
	 */
	@Override
	public final void onRouteCalcBegin() {

		// Replaces the activity's dialog with a route-loading one; onRouteCompleted cancels it.
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html
				.fromHtml("<b>" + "Loading Route" + "</b>..."));
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();

	}

	/**
	 * Does nothing unless both points are non-null. The points are stored on the activity first
	 * because SavedRoadTask reads them back when it saves.
	 */
	private void drawRoute(GeoPoint startPoint, GeoPoint destinationPoint) {
		// Routes and direction

		if (startPoint != null && destinationPoint != null) {

			// Capacity two: the start and then the destination, the order the road request
			// expects.
			ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(2);
			activity.startPoint = startPoint;
			activity.destinationPoint = destinationPoint;

			waypoints.add(activity.startPoint);

			waypoints.add(activity.destinationPoint);

			// fetch the road and store it in the preferences
			new SavedRoadTask(this).execute(waypoints);
		}
	}

	// Add a polyline to the map overlay
	@Override
	public final void onRouteCompleted(final ArrayList pointListToDraw) {
		// The first route creates the polyline. Later routes replace its points, so only one route
		// line exists.
		if (this.activity.routePolyline == null) {

			// The width is in screen pixels.
			this.activity.routePolyline = this.activity.mMap
					.addPolyline(new PolylineOptions().color(-10185235)
							.width(5.0F).addAll(pointListToDraw));

		} else
			this.activity.routePolyline.setPoints(pointListToDraw);

		// Unlike dismiss, cancel also notifies any cancel listener set on the dialog.
		if (this.activity.progressDialog.isShowing())

			this.activity.progressDialog.cancel();

	}
}
