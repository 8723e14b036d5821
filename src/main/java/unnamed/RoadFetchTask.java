/*
 * Fetches a road through the given points and saves it in the default shared preferences.
 * doInBackground computes the road off the main thread. onPostExecute, on the main thread, writes
 * the road and the activity's start, via and destination points as JSON under the road_1 keys.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public final class RoadFetchTask extends AsyncTask {
	
	final MarkerDemoActivity activity;
	
	@Override
	protected final Object doInBackground(final Object... args) {

		// args[0] must be the list of points; the cast is unchecked.
		@SuppressWarnings("unchecked")
		ArrayList<GeoPoint> geoPoints = (ArrayList<GeoPoint>) args[0];
		
		MyGoogleRoadManager roadManager = new MyGoogleRoadManager();
		
		MyRoad road = roadManager.getRoad(geoPoints);
		return road;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final MyRoad road = (MyRoad) result;

		SharedPreferences sharedPref;
		SharedPreferences.Editor editor;

		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this.activity
						.getApplicationContext());
		editor = sharedPref.edit();

		Gson gson = new Gson();
		// The same keys are written on every run, so only the latest road is kept.
		editor.putString("road_1", gson.toJson(road));
		editor.putString("road_1_start", gson.toJson(this.activity.startPoint));
		editor.putString("road_1_via", gson.toJson(this.activity.viaPoints));
		editor.putString("road_1_end",
				gson.toJson(this.activity.destinationPoint));

		// commit writes synchronously and returns once the values are stored.
		editor.commit();

	}
	
	public RoadFetchTask(final MarkerDemoActivity activity) {
		super();
		this.activity = activity;
	}
	
	
}
