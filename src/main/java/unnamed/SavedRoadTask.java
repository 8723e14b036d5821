/*
 * Fetches a road through the given points in the background. It then saves the road as JSON in the
 * default shared preferences, along with the activity's start, via and destination points and its
 * map status text. It reaches the activity through the geocode task that created it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class SavedRoadTask extends AsyncTask {

	final SearchAddressGeocodeTask owner;

	@Override
	protected final Object doInBackground(Object... args) {
		// args[0] must be the list of points; the cast is unchecked.
		ArrayList<GeoPoint> geoPoints = (ArrayList<GeoPoint>)args[0];
		
		MyGoogleRoadManager roadManager = new MyGoogleRoadManager();
		MyRoad road = roadManager.getRoad(geoPoints);
		return road;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		final MyRoad road = (MyRoad)result;
		SharedPreferences sharedPref;
    	SharedPreferences.Editor editor;
    	sharedPref = PreferenceManager.getDefaultSharedPreferences(owner.activity.getApplicationContext());
    	editor = sharedPref.edit();
    	
    	Gson gson = new Gson();
    	// Uses the same road_1 keys as RoadFetchTask, so each run overwrites the stored road; this
    	// task also saves destinationStr.
    	editor.putString("road_1", gson.toJson(road));
    	editor.putString("road_1_start", gson.toJson(owner.activity.startPoint));
    	editor.putString("road_1_via", gson.toJson(owner.activity.viaPoints));
    	editor.putString("road_1_end", gson.toJson(owner.activity.destinationPoint));
    	editor.putString("destinationStr", owner.activity.mapStatus);
    	
    	// commit writes synchronously and returns once the values are stored.
    	editor.commit();
	}
	
	SavedRoadTask(final SearchAddressGeocodeTask owner) {
		super();
		this.owner = owner;
	}
	
	
}
