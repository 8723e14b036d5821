/*
 * Prepares MainActivity for a distance pass without loading any data. It resets placeResults and
 * looks up the results list view. When a last known location exists, it copies the activity's
 * coordinates into userLatitude and userLongitude. It then starts DistanceTask through
 * StartDistanceTaskRunnable, so distances are computed only after these fields are set.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.ListView;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.PlacesList2;
import com.elvaro.ncaltfuelfinder.R;

public final class InitPlacesTask extends AsyncTask
{
  final MainActivity activity;

  public InitPlacesTask(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    this.activity.placeResults = new PlacesList2();
    this.activity.resultsList = ((ListView)this.activity.findViewById(R.id.resultsList));
    if (this.activity.lastKnownLocation != null)
    {
      this.activity.userLatitude = this.activity.getLatitude();
      this.activity.userLongitude = this.activity.getLongitude();
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new StartDistanceTaskRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
