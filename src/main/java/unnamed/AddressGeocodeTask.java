/*
 * Geocodes the address typed in the search box and, if it can be routed, makes it the new
 * destination. onPreExecute shows a blocking progress dialog, doInBackground reads the text field,
 * queries the Google geocoding JSON service and asks MyGoogleRoadManager for a road from the start
 * point through the via points to the first match, and onPostExecute dismisses the dialog and
 * applies the outcome. The task passes its state through fields of the activity:
 * destinationPointTemp is set in the background and copied to destinationPoint only when the road
 * is accepted, and mRoadTemp holds the accepted road or null.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvaro.ncaltfuelfinder.JSONParser;
import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.elvaro.ncaltfuelfinder.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public final class AddressGeocodeTask extends AsyncTask
{
	/**
	 * Shared with the UI: every step reads and writes this activity's fields rather than its own.
	 */
	final MapActivityAdvanced activity;

	public AddressGeocodeTask(final MapActivityAdvanced activity) {
		this.activity = activity;
	}
	
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html.fromHtml("<b>Checking address...</b>"));
		this.activity.progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot leave the dialog until onPostExecute dismisses it.
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}
	
	@Override
	protected final Object doInBackground(final Object... args) {
		// The returned MyRoad, or null, arrives as the Object result of onPostExecute.
		return this.geocodeAddress();
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final MyRoad road = (MyRoad)result;
		try {
			// Dismissal errors are swallowed, and the finally block still applies the result.
			if (this.activity.progressDialog.isShowing())
				this.activity.progressDialog.dismiss();
		} catch (final Exception ex) {}
		finally {
			// A road with a duration of exactly 0.0 counts as unreachable, the same as no road at
			// all; for example a road with mDuration 0.0 leaves mRoadTemp null and shows "Address
			// not reachable."
			if (road == null)
				this.activity.mRoadTemp = null;
			else if (road.mDuration == 0.0)
				this.activity.mRoadTemp = null;
			else
				this.activity.mRoadTemp = road;
			Boolean ok = false;
			if (this.activity.mRoadTemp != null)
				ok = true;
			if (ok) {
				if (this.activity.destinationPoint != null)
					this.activity.destinationPoint = null;
				this.activity.destinationPoint = this.activity.destinationPointTemp;
				// Replaces the destination marker at DEST_INDEX with the geocoded point before a
				// fresh road is requested for it.
				this.activity.markerDestination = this.activity.putMarkerItem(this.activity.markerDestination, this.activity.destinationPoint,  MapActivityAdvanced.DEST_INDEX, R.string.destination, R.drawable.marker_destination, -1);
				this.activity.getRoadAsync();
				this.activity.mapView.getController().setCenter(this.activity.destinationPoint);
			} else
				Toast.makeText(this.activity.getApplicationContext(), "Address not reachable.", Toast.LENGTH_LONG).show();
		}
	}
	
	private MyRoad geocodeAddress() {
		MyRoad road = null;
		// Returns null without a request when the field is missing or holds fewer than 3
		// characters, e.g. "ab".
		this.activity.searchEditText = (EditText)this.activity.findViewById(R.id.search_edit);
		if (this.activity.searchEditText == null || this.activity.searchEditText.length() < 3)
			road = null;
		else {
			((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 0);
			final String address = this.activity.searchEditText.getText().toString();
			final StringBuilder string = new StringBuilder("http://maps.googleapis.com/maps/api/geocode/json?sensor=false");
			// Locale.US is appended through toString(), so the language parameter reads "en_US".
			string.append("&language=").append(Locale.US);
			try {
				string.append("&address=").append(URLEncoder.encode(address, "UTF-8"));
			}
			catch (final UnsupportedEncodingException e2) {
				// If UTF-8 encoding fails, the URL is sent with no address parameter.
				e2.printStackTrace();
			}
			final JSONParser jSONParser = new JSONParser();
			final List<Address> addresses = new ArrayList<Address>();
			try {
				final JSONObject jSon = jSONParser.getJSONFromUrl(string.toString());
				if (jSon != null)
					try {
						// Any status other than "OK" leaves addresses empty, which leads to the
						// "Address not found." path.
						if (jSon.getString("status").equals("OK")) {
							final JSONArray results = jSon.getJSONArray("results");
							Address address2 = null;
							for (int i = 0; i < results.length(); ++i) {
								// Each result keeps only its formatted address and its
								// geometry.location latitude and longitude; a missing key throws,
								// and the catch keeps the results parsed before it.
								address2 = new Address(Locale.getDefault());
								final JSONObject jsonResult = results.getJSONObject(i);
								address2.setFeatureName(jsonResult.getString("formatted_address"));
								final JSONObject geometry = jsonResult.getJSONObject("geometry");
								final JSONObject location = geometry.getJSONObject("location");
								address2.setLatitude(location.getDouble("lat"));
								address2.setLongitude(location.getDouble("lng"));
								addresses.add(address2);
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
			}
			catch (final Exception e2) {
				e2.printStackTrace();
			}

			// With no match no road is returned, so onPostExecute applies no earlier result.
			if (addresses.size() == 0) {
				// Toasts must be shown from the UI thread
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(), "Address not found.", Toast.LENGTH_SHORT).show();
					}
				});
				road = null;
			}
			else{
				// Only the first result is used, even when the service returns several.
				final Address firstMatch = addresses.get(0);
				this.activity.destinationPointTemp = new GeoPoint(firstMatch.getLatitude(), firstMatch.getLongitude());
				// The toast warns that routing has no start, but the code below still runs.
				if (this.activity.startPoint == null)
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity.getApplicationContext(), "Geolocation of Starting Address not found.", Toast.LENGTH_SHORT).show();
						}
					});
				try {
					road = null;
					this.activity.mRoadTemp = null;
					// Without a start point no request is made, and the road already held in mRoad
					// becomes the result, so onPostExecute judges that road instead.
					if (this.activity.startPoint == null || this.activity.destinationPointTemp == null)
						road = this.activity.mRoad;
					else{
						// Waypoints go in order: start, any via points, then the geocoded
						// destination.
						ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(2);
						if (this.activity.startPoint != null)
							waypoints.add(this.activity.startPoint);
						if (this.activity.viaPointsTemp != null)
							for (final GeoPoint viaPoint : this.activity.viaPointsTemp)
								waypoints.add(viaPoint);
						if (this.activity.destinationPointTemp != null)
							waypoints.add(this.activity.destinationPointTemp);
						final MyGoogleRoadManager roadManager = new MyGoogleRoadManager();
						road = roadManager.getRoad(waypoints);
					}
				} catch (final Exception e3) {
					// A routing failure leaves road null, so onPostExecute shows "Address not
					// reachable."
					e3.printStackTrace();
					this.activity.mRoadTemp = null;
				}
			}
		}
		return road;
	}
}
