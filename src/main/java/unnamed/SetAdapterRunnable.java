/*
 * Binds the rows built by DistanceTask to the results list on the UI thread, but only when the
 * activity has at least one place. With null or empty places it does nothing and shows no alert.
 * The first bind stores the search preferences in the activity's saved fields; once a saved value
 * is set, binds clear initialLoad instead.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SimpleAdapter;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.R;

final class SetAdapterRunnable
  implements Runnable
{
  final DistanceTask task;

  SetAdapterRunnable(DistanceTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    if ((this.task.activity.places != null) && (this.task.activity.places.size() > 0))
    {
      SimpleAdapter adapter = new SimpleAdapter(this.task.activity, this.task.activity.resultMaps, R.layout.list_item, new String[] { MainActivity.KEY_REFERENCE, MainActivity.KEY_NAME, MainActivity.KEY_VICINITY, MainActivity.KEY_DISTANCE }, new int[] { R.id.reference, R.id.name, R.id.vicinity, R.id.distance });
      this.task.activity.resultsList.setAdapter(adapter);
      // The first load is detected by savedRadius and savedFuel both being null; once either is
      // set, later passes only clear initialLoad.
      if ((this.task.activity.savedRadius == null) && (this.task.activity.savedFuel == null))
      {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.task.activity.getApplicationContext());
        this.task.activity.savedRadius = preferences.getString("prefSearchRadius", null);
        this.task.activity.savedFuel = preferences.getString("prefSearchFuel", null);
        this.task.activity.savedGeneral = preferences.getString("prefSearchGen", null);
        this.task.activity.savedPrewired = preferences.getString("prefSearchPrewired", null);
      }
      else
        this.task.activity.initialLoad = false;
    }
  }
}
