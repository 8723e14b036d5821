/*
 * Sorts the activity's places on a background thread and builds activity.resultMaps, one string
 * map per place within the search radius. A non-cancelable dialog stored on the activity is shown
 * meanwhile, and onPostExecute posts a ResultsRunnable to the UI thread. When activity.places is
 * null, resultMaps is left unchanged.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class SortPlacesTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		if (activity.places != null) {
			Collections.sort(activity.places, new SortPlacesDistanceComparator(this));
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(activity
							.getApplicationContext());
			// The radius falls back to 5 and "All" becomes 100. Any other value is parsed as an
			// integer, which throws on non-numeric text.
			String radiusSetting = preferences.getString("prefSearchRadius", "5");
			// "All" is treated as a 100 unit radius
			int radius;
			if (radiusSetting == null)
				radius = 5;
			else if (radiusSetting.equals("All"))
				radius = 100;
			else
				radius = Integer.parseInt(radiusSetting);
			activity.resultMaps = new ArrayList<HashMap<String, String>>();
			for (Place2 place : activity.places) {
				double distance = Double.parseDouble(place.distance_my_location);
				// A place is kept unless its distance exceeds the radius. With radius 5, "5.0" is
				// kept and "7.8" is dropped.
				if (!(distance > radius)) {
					HashMap<String, String> placeMap = new HashMap<String, String>();
					placeMap.put(MainActivity.KEY_REFERENCE, place.reference);
					placeMap.put(MainActivity.KEY_NAME, place.name);
					placeMap.put(MainActivity.KEY_DISTANCE,
							place.distance_my_location);
					placeMap.put(MainActivity.KEY_VICINITY, place.vicinity);
					// Maps compare by content, so a place whose reference, name, distance and
					// vicinity all match an earlier entry is skipped.
					if (!activity.resultMaps.contains(placeMap))
						activity.resultMaps.add(placeMap);
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.runOnUiThread(new ResultsRunnable(this));
	}

	SortPlacesTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html
				.fromHtml("Sorting Data..."));
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	final MainActivity activity;
}
