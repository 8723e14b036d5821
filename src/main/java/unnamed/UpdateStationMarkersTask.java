/*
 * Shows a progress dialog, calls the activity's updateUIWithStationMarkers on a background thread,
 * then posts AddStationMarkersRunnable, which builds the markers, dismisses the dialog and puts
 * the overlay on the map.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

public final class UpdateStationMarkersTask extends AsyncTask<Object, Integer, Object> {

    final MapActivityOffline activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    public UpdateStationMarkersTask(MapActivityOffline activity) {

        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // This runs off the UI thread, and no result is passed on, since doInBackground always
        // returns null.
        activity.updateUIWithStationMarkers();
        return null;

    }

    @Override
    protected void onPostExecute(Object result) {

        activity.runOnUiThread(new AddStationMarkersRunnable(this));
    }
}
