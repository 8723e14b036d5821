package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

public final class ClearStationsTask extends AsyncTask<Object, Integer, Object> {

    final MapActivityOffline activity;

    /**
     * The dialog cannot be cancelled, so it stays up until ResetStationMarkersRunnable dismisses
     * it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        // The map's overlays are changed here, on the UI thread that draws them.
        activity.mapView.getOverlays().remove(activity.stationNodeMarkers);
        activity.stationNodeMarkers.removeAllItems();
    }

    ClearStationsTask(MapActivityOffline activity) {

        super();
        this.activity = activity;
    }

    /**
     * Clearing places makes the Show/Hide toggle load stations next time. The overlay was already
     * emptied and removed from the map in onPreExecute.
     */
    @Override
    protected Object doInBackground(Object... params) {

        activity.places = null;
        activity.placesList = null;

        return null;

    }

    @Override
    protected void onPostExecute(Object result) {

        // Already on the UI thread here, so the runnable runs at once.
        activity.runOnUiThread(new ResetStationMarkersRunnable(this));
    }
}
