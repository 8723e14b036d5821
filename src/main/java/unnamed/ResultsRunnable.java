/*
 * Shows the outcome of a sort pass on the UI thread. It first closes the loading dialog,
 * swallowing any exception. In finally it either binds resultMaps to the results list or shows a
 * "No Records" alert. On the first successful bind it records the search preferences in the
 * activity's saved fields; on later binds it clears initialLoad instead. When places is empty or
 * null, the alert names closestDistance if that value is above zero.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SimpleAdapter;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.R;

final class ResultsRunnable
  implements Runnable
{
  final SortPlacesTask task;

  ResultsRunnable(SortPlacesTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.task.activity.progressDialog.isShowing())
        this.task.activity.progressDialog.dismiss();
    }
    catch (Exception e)
    {
    }
    finally
    {
      // This branch is in finally, so the list or an alert is shown even when dismissing the
      // dialog failed.
      if (this.task.activity.places != null)
      {
        if (this.task.activity.places.size() > 0)
        {
          // The key array and the view id array are matched by position, so reference, name,
          // vicinity and distance each fill the view at the same index.
          SimpleAdapter adapter = new SimpleAdapter(this.task.activity, this.task.activity.resultMaps, R.layout.list_item, new String[] { MainActivity.KEY_REFERENCE, MainActivity.KEY_NAME, MainActivity.KEY_VICINITY, MainActivity.KEY_DISTANCE }, new int[] { R.id.reference, R.id.name, R.id.vicinity, R.id.distance });
          this.task.activity.resultsList.setAdapter(adapter);
          // Only savedRadius and savedFuel decide whether this is the first load; savedGeneral and
          // savedPrewired are written alongside them but are not checked.
          if ((this.task.activity.savedRadius == null) && (this.task.activity.savedFuel == null))
          {
            // First load: remember the search preferences the list was built with
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.task.activity.getApplicationContext());
            this.task.activity.savedRadius = preferences.getString("prefSearchRadius", null);
            this.task.activity.savedFuel = preferences.getString("prefSearchFuel", null);
            this.task.activity.savedGeneral = preferences.getString("prefSearchGen", null);
            this.task.activity.savedPrewired = preferences.getString("prefSearchPrewired", null);
          }
          else
            this.task.activity.initialLoad = false;
        }
        else if (this.task.activity.closestDistance > 0.0)
        {
          // An empty places list with closestDistance above zero, for example 7.5, produces a
          // message naming 7.5 miles.
          this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "No Records", "The next closest station based \non your search criteria \n    is: " + this.task.activity.closestDistance + " miles " + "\n" + "from your current location." + "\n" + "Please check your preferences.", false);
        }
        else
        {
          // With no places and no positive closestDistance, a plain no-match message is shown.
          this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "No Records", "Sorry there are no records that match your criteria" + "\n" + "Please check your preferences.", false);
        }
      }
      else if ("OK".equals("ZERO_RESULTS"))
      {
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "Near Places", "Sorry no places found. Try to change the types of places", false);
      }
      else if ("OK".equals("UNKNOWN_ERROR"))
      {
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "Places Error", "Sorry unknown error occured.", false);
      }
      else if ("OK".equals("OVER_QUERY_LIMIT"))
      {
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "Places Error", "Sorry query limit to google places is reached", false);
      }
      else if ("OK".equals("REQUEST_DENIED"))
      {
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "Places Error", "Sorry error occured. Request is denied", false);
      }
      else if ("OK".equals("INVALID_REQUEST"))
      {
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "Places Error", "Sorry error occured. Invalid Request", false);
      }
      else if ((this.task.activity.closestDistance == null) || (this.task.activity.closestDistance.doubleValue() <= 0.0))
      {
        // With places null, a missing or non-positive closestDistance gives the plain no-match
        // message.
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "No Records", "Sorry there are no records that match your criteria" + "\n" + "Please check your preferences.", false);
      }
      else
      {
        // A positive closestDistance gives the distance message; its line breaks differ slightly
        // from the empty-list message above.
        this.task.activity.alertDialogManager.showAlertDialog(this.task.activity, "No Records", "The next closest station based \non your search criteria \n is: " + this.task.activity.closestDistance + " miles " + "from your current location." + "\n" + "Please check your preferences.", false);
      }
    }
  }
}
