/*
 * Opens MarkerDemoActivity from the splash screen behind a "Loading Form" dialog that cannot be
 * cancelled. The background step resolves the target class through ActivityTarget and builds the
 * intent with the user's coordinates as strings. Below API level 14 it also adds the places list
 * as a serializable extra. It then clears dataLoaded and starts the activity, and onPostExecute
 * posts DismissMarkerFormRunnable to close the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class OpenMarkerDemoTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMarkerDemoTask(MainSplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    // The target class goes through ActivityTarget, which restricts it to FragmentActivity
    // subclasses.
    ActivityTarget activityTarget = new ActivityTarget(MarkerDemoActivity.class);
    Intent intent = new Intent(this.activity.getApplicationContext(), activityTarget.activityClass);
    if (this.activity.sdkVersion < 14)
    {
      Bundle bundle = new Bundle();
      bundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
      intent.putExtras(bundle);
    }
    intent.putExtra("user_latitude", Double.toString(this.activity.getLatitude()));
    intent.putExtra("user_longitude", Double.toString(this.activity.getLongitude()));
    // dataLoaded is cleared before the launch, the same step the other open tasks take.
    this.activity.dataLoaded = false;
    this.activity.startActivity(intent);
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    this.activity.runOnUiThread(new DismissMarkerFormRunnable(this));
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
