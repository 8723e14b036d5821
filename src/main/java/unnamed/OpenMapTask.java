package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

/**
 * Opens the map screen under a modal dialog and passes the user position as string extras.
 */
public final class OpenMapTask extends AsyncTask
{
  final MainSplashActivity activity;

  OpenMapTask(MainSplashActivity paramMainSplashActivity)
  {
    this.activity = paramMainSplashActivity;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    // No activity starts while placesList is null, though the dialog is still shown and dismissed.
    if (this.activity.placesList != null)
    {
      Intent localIntent = new Intent(this.activity.getApplicationContext(), MapActivityAdvanced.class);
      // Below API 14 the list travels as a serializable extra. From 14 on, it is not attached.
      if (this.activity.sdkVersion < 14)
      {
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("nearPlaces2_obj", this.activity.placesList);
        localIntent.putExtras(localBundle);
      }
      // The coordinates are sent as strings, so the receiver must parse them.
      localIntent.putExtra("user_latitude", Double.toString(this.activity.getLatitude()));
      localIntent.putExtra("user_longitude", Double.toString(this.activity.getLongitude()));
      // The loaded flag is cleared before the next screen starts.
      MainSplashActivity.setDataLoaded(this.activity, Boolean.valueOf(false));
      this.activity.startActivity(localIntent);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    this.activity.runOnUiThread(new DismissFormRunnable(this));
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
