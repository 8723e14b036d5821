package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Computes each place's distance from the user, drops places beyond the search radius, and builds
 * resultMaps for the list adapter.
 */
public final class DistanceTask extends AsyncTask
{
  final MainActivity activity;

  DistanceTask(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  private String computeDistances()
  {
    try
    {
      String localObject1 = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getString("prefSearchRadius", "5");
      // A missing radius means 5 miles, and "All" means 100 miles. Any other non-numeric value
      // throws before resultMaps is reset, so the previous list stays.
      int i = localObject1 == null ? 5 : localObject1.equals("All") ? 100 : Integer.parseInt(localObject1);
      this.activity.resultMaps = new ArrayList<>();
      for (Place2 localObject2 : this.activity.places)
      {
        if (this.activity.currentLocation != null)
        {
          // Only index 0 is read: distanceBetween puts the distance in metres there.
          float[] arrayOfFloat = new float[5];
          Location.distanceBetween(localObject2.lat2, localObject2.lng2, this.activity.currentLocation.getLatitude(), this.activity.currentLocation.getLongitude(), arrayOfFloat);
          // Metres to miles
          localObject2.distance_my_location = String.format(Locale.US, "%.3f", Float.valueOf((float)(arrayOfFloat[0] / 1609.344D)));
        }
        else
        {
          // Haversine distance in miles
          Double localDouble1 = Double.valueOf(Math.toRadians(Double.valueOf(localObject2.lat2).doubleValue() - this.activity.userLatitude.doubleValue()));
          Double localDouble2 = Double.valueOf(Math.toRadians(Double.valueOf(localObject2.lng2).doubleValue() - this.activity.userLongitude.doubleValue()));
          double d1 = Math.sin(localDouble1.doubleValue() / 2.D);
          double d2 = Math.sin(localDouble1.doubleValue() / 2.D);
          double d3 = Math.cos(Math.toRadians(this.activity.getLatitude())) * Math.cos(Math.toRadians(Double.valueOf(localObject2.lat2).doubleValue())) * Math.sin(localDouble2.doubleValue() / 2.D);
          // 3958.756 is the earth's radius in miles, and min(1, ...) keeps asin in its domain. For
          // example, 1° of latitude apart gives about 69.09 miles.
          localObject2.distance_my_location = String.format(Locale.US, "%.2f", Double.valueOf(2.D * (Double.valueOf(Math.asin(Math.min(1.D, Math.sqrt(Double.valueOf(Math.sin(localDouble2.doubleValue() / 2.D) * d3 + d1 * d2).doubleValue())))).doubleValue() * 3958.756D)));
        }
        // Places exactly at the radius are kept.
        if (Double.parseDouble(localObject2.distance_my_location) > i)
          continue;
        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put(MainActivity.KEY_REFERENCE, localObject2.reference);
        localHashMap.put(MainActivity.KEY_NAME, localObject2.name);
        localHashMap.put(MainActivity.KEY_DISTANCE, localObject2.distance_my_location);
        localHashMap.put(MainActivity.KEY_VICINITY, localObject2.vicinity);
        // HashMap equality compares the four values, so identical entries appear once. The check
        // is a linear scan for each place.
        if (this.activity.resultMaps.contains(localHashMap))
          continue;
        this.activity.resultMaps.add(localHashMap);
      }
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    return computeDistances();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    this.activity.runOnUiThread(new SetAdapterRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
