package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.MainSplashActivity;

/**
 * Opens MainActivity with the user position under a modal dialog.
 */
public final class OpenMainTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMainTask(MainSplashActivity paramMainSplashActivity)
  {
    this.activity = paramMainSplashActivity;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    // Unlike OpenMapTask, this opens even when placesList is null.
    Intent localIntent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
    // Below API 14 the list goes in a Bundle under "nearPlaces2_obj". Otherwise it is not sent.
    if (this.activity.sdkVersion < 14)
    {
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
      localIntent.putExtras(localBundle);
    }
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
    this.activity.runOnUiThread(new DismissMainFormRunnable(this));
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
