/*
 * Opens MainActivity from the splash screen behind a "Loading Form" dialog that cannot be
 * cancelled. The background step builds the intent, passes the user's coordinates as strings,
 * clears dataLoaded and starts the activity. onPostExecute then posts DismissMainFormRunnable to
 * close the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.MainSplashActivity;

public final class OpenMainTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMainTask(MainSplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
    // Below API level 14 the places list is also handed over as a serializable extra under
    // nearPlaces2_obj; on newer levels only the coordinates are sent.
    if (this.activity.sdkVersion < 14)
    {
      Bundle bundle = new Bundle();
      bundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
      intent.putExtras(bundle);
    }
    // Coordinates travel as text, so 35.2271 becomes "35.2271", and the receiving activity has to
    // parse them back.
    intent.putExtra("user_latitude", Double.toString(this.activity.getLatitude()));
    intent.putExtra("user_longitude", Double.toString(this.activity.getLongitude()));
    this.activity.dataLoaded = false;
    this.activity.startActivity(intent);
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new DismissMainFormRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.progressDialog = new ProgressDialog(this.activity);
    this.activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
    this.activity.progressDialog.setIndeterminate(false);
    this.activity.progressDialog.setCancelable(false);
    this.activity.progressDialog.show();
  }
}
