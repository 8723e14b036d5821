/*
 * Opens MapActivityAdvanced from the splash screen behind a "Loading Form" dialog that cannot be
 * cancelled. It sends the user's coordinates as strings and, below API level 14, also sends the
 * places list as a serializable extra. When placesList is null nothing is started. onPostExecute
 * still posts DismissFormRunnable in that case, so the dialog closes either way.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class OpenMapTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMapTask(MainSplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    // A null placesList skips the whole launch and also leaves dataLoaded unchanged.
    if (this.activity.placesList != null)
    {
      Intent intent = new Intent(this.activity.getApplicationContext(), MapActivityAdvanced.class);
      if (this.activity.sdkVersion < 14)
      {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
        intent.putExtras(bundle);
      }
      intent.putExtra("user_latitude", Double.toString(this.activity.getLatitude()));
      intent.putExtra("user_longitude", Double.toString(this.activity.getLongitude()));
      this.activity.dataLoaded = false;
      this.activity.startActivity(intent);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new DismissFormRunnable(this));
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
