/*
 * Computes a road in the background and, on the UI thread, keeps it as the current road, saves it
 * and its end points as JSON in the default shared preferences under the road_1 keys, then draws
 * it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public final class RoadSaveTask extends AsyncTask {

	final MapActivityAdvanced activity;

	public RoadSaveTask(final MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// The caller must pass the waypoint list as the first argument, or the cast throws.
		final ArrayList<GeoPoint> waypoints = (ArrayList) params[0];
		final MyGoogleRoadManager roadManager = new MyGoogleRoadManager();
		return roadManager.getRoad(waypoints);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final MyRoad road = (MyRoad)result;
		activity.mRoad = road;
		// The road and the points are saved together, so the stored start, via and end points
		// match the stored road.
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
		final Gson gsonParser = new Gson();
		// Gson writes a null road or point as the text "null".
		edit.putString("road_1", gsonParser.toJson(this.activity.mRoad));
		edit.putString("road_1_start", gsonParser.toJson(this.activity.startPoint));
		edit.putString("road_1_via", gsonParser.toJson(this.activity.viaPoints));
		edit.putString("road_1_end", gsonParser.toJson(this.activity.destinationPoint));
    	// commit writes synchronously on the UI thread before the road is drawn.
    	edit.commit();
        activity.drawRoad(road);
	}
}
