package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

/**
 * Opens MarkerDemoActivity, passing the user position and, below API 14, the places list.
 */
public final class OpenMarkerDemoTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMarkerDemoTask(MainSplashActivity paramMainSplashActivity)
  {
    this.activity = paramMainSplashActivity;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    // The target class goes through ActivityTarget2, which restricts it to FragmentActivity
    // subclasses.
    ActivityTarget2 localActivityTarget2 = new ActivityTarget2(MarkerDemoActivity.class);
    Intent localIntent = new Intent(this.activity.getApplicationContext(), localActivityTarget2.activityClass);
    if (this.activity.sdkVersion < 14)
    {
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
      localIntent.putExtras(localBundle);
    }
    // The coordinates are sent as strings, which the receiver parses.
    localIntent.putExtra("user_latitude", Double.toString(this.activity.getLatitude()));
    localIntent.putExtra("user_longitude", Double.toString(this.activity.getLongitude()));
    // The loaded flag is cleared before the next screen starts.
    MainSplashActivity.setDataLoaded(this.activity, Boolean.valueOf(false));
    this.activity.startActivity(localIntent);
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    this.activity.runOnUiThread(new DismissMarkerFormRunnable(this));
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    this.activity.progressDialog = new ProgressDialog(this.activity);
    (this.activity.progressDialog).setMessage(Html.fromHtml("<b>Loading Form...</b>"));
    (this.activity.progressDialog).setIndeterminate(false);
    (this.activity.progressDialog).setCancelable(false);
    (this.activity.progressDialog).show();
  }
}
