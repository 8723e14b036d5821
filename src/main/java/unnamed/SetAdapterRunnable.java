package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SimpleAdapter;

import com.elvaro.ncaltfuelfinder.MainActivity;

/**
 * Shows the computed list. This is the same success path as ResultsRunnable, but an empty result
 * shows no alert here.
 */
final class SetAdapterRunnable
  implements Runnable
{
  final DistanceTask task;

  SetAdapterRunnable(DistanceTask paramDistanceTask)
  {
    this.task = paramDistanceTask;
  }

  @Override
  public final void run()
  {
    if ((this.task.activity.places != null) && (this.task.activity.places.size() > 0))
    {
      // Keys and view ids pair by position, as in ResultsRunnable.
      SimpleAdapter localSimpleAdapter = new SimpleAdapter(this.task.activity, this.task.activity.resultMaps, 2130903075, new String[] { MainActivity.KEY_REFERENCE, MainActivity.KEY_NAME, MainActivity.KEY_VICINITY, MainActivity.KEY_DISTANCE }, new int[] { 2131034189, 2131034190, 2131034192, 2131034191 });
      this.task.activity.resultsList.setAdapter(localSimpleAdapter);
      // Stored search preferences are taken only on the first successful show. A later show clears
      // initialLoad instead. If the preferences are absent, both values stay null.
      if ((this.task.activity.savedRadius == null) && (this.task.activity.savedFuel == null))
      {
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.task.activity.getApplicationContext());
        this.task.activity.savedRadius = localSharedPreferences.getString("prefSearchRadius", null);
        this.task.activity.savedFuel = localSharedPreferences.getString("prefSearchFuel", null);
        this.task.activity.savedGeneral = localSharedPreferences.getString("prefSearchGen", null);
        this.task.activity.savedPrewired = localSharedPreferences.getString("prefSearchPrewired", null);
      }
      else
        this.task.activity.initialLoad = false;
    }
  }
}
