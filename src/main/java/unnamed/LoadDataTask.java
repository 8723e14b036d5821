/*
 * Loads the station data for MainActivity behind a loading dialog that cannot be cancelled. Before
 * the background work it shows the dialog. In the background it resets placeResults, finds the
 * results list, copies the activity's coordinates when a last known location exists, and calls
 * getData. Afterwards LoadDataFinishRunnable closes the dialog and starts the sort.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.ListView;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.PlacesList2;
import com.elvaro.ncaltfuelfinder.R;

public final class LoadDataTask extends AsyncTask
{
  final MainActivity activity;

  public LoadDataTask(MainActivity activity)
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
    this.activity.getData();
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new LoadDataFinishRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // A new dialog replaces the field on every run, and the finish runnable dismisses whichever
    // dialog the field holds at that time.
    this.activity.progressDialog = new ProgressDialog(this.activity);
    this.activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Data...</b>"));
    this.activity.progressDialog.setIndeterminate(false);
    this.activity.progressDialog.setCancelable(false);
    this.activity.progressDialog.show();
  }
}
