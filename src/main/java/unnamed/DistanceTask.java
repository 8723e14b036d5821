/*
 * Background task that turns the activity's places into rows for the results list. For each place
 * it computes a distance in miles, from the current fix or from the stored user coordinates when
 * there is no fix. It drops places beyond the search radius and places whose row equals one
 * already added, and stores the rows in activity.resultMaps. When it finishes, it posts
 * SetAdapterRunnable to bind those rows to the list.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class DistanceTask extends AsyncTask
{
  final MainActivity activity;

  DistanceTask(MainActivity activity)
  {
    this.activity = activity;
  }

  private String computeDistances()
  {
    try
    {
      String radiusSetting = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getString("prefSearchRadius", "5");
      // Search radius in miles: "All" means 100, otherwise the stored number, so "10" gives 10,
      // and 5 when unset; text that is not a number throws before resultMaps is replaced, so the
      // catch leaves the earlier rows in place.
      int radius = radiusSetting == null ? 5 : radiusSetting.equals("All") ? 100 : Integer.parseInt(radiusSetting);
      // Replaced on each run, so rows from an earlier run are discarded.
      this.activity.resultMaps = new ArrayList<>();
      for (Place2 place : this.activity.places)
      {
        if (this.activity.currentLocation != null)
        {
          float[] results = new float[5];
          Location.distanceBetween(place.lat2, place.lng2, this.activity.currentLocation.getLatitude(), this.activity.currentLocation.getLongitude(), results);
          // Metres to miles
          place.distance_my_location = String.format(Locale.US, "%.3f", (float)(results[0] / 1609.344));
        }
        else
        {
          // Haversine distance in miles
          double latDelta = Math.toRadians(place.lat2 - this.activity.userLatitude);
          double lngDelta = Math.toRadians(place.lng2 - this.activity.userLongitude);
          double d1 = Math.sin(latDelta / 2);
          double d2 = Math.sin(latDelta / 2);
          double d3 = Math.cos(Math.toRadians(this.activity.getLatitude())) * Math.cos(Math.toRadians(place.lat2)) * Math.sin(lngDelta / 2);
          place.distance_my_location = String.format(Locale.US, "%.2f", 2 * Math.asin(Math.min(1, Math.sqrt(Math.sin(lngDelta / 2) * d3 + d1 * d2))) * 3958.756);
        }
        // The comparison uses the formatted text, so 4.9996 miles, stored as "5.000", still passes
        // a radius of 5.
        if (Double.parseDouble(place.distance_my_location) > radius)
          continue;
        HashMap<String, String> placeMap = new HashMap<>();
        placeMap.put(MainActivity.KEY_REFERENCE, place.reference);
        placeMap.put(MainActivity.KEY_NAME, place.name);
        placeMap.put(MainActivity.KEY_DISTANCE, place.distance_my_location);
        placeMap.put(MainActivity.KEY_VICINITY, place.vicinity);
        // Maps compare by content, so a place with the same reference, name, distance and vicinity
        // as an earlier row is not added twice.
        if (this.activity.resultMaps.contains(placeMap))
          continue;
        this.activity.resultMaps.add(placeMap);
      }
      return null;
    }
    catch (Exception e)
    {
      // A failure inside the loop leaves resultMaps holding only the rows added so far.
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    return computeDistances();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new SetAdapterRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
