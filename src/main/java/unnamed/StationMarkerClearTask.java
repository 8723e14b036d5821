/*
 * Clears the online map's stations in three steps across threads. onPreExecute shows a progress
 * dialog on the UI thread and stores it in activity.progressDialog. doInBackground drops the place
 * data, takes the marker overlay off the map and empties it. onPostExecute then posts
 * StationMarkersResetRunnable, which is handed this task.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

/**
 * Hides the online map's stations; StationMarkersResetRunnable then dismisses the dialog and
 * gives stationNodeMarkers a new, empty overlay.
 */
public final class StationMarkerClearTask extends AsyncTask<Object, Integer, Object> {
	final MapActivityAdvanced activity;

	public StationMarkerClearTask(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
		activity.progressDialog.setIndeterminate(false);
		// With cancelable false, Back cannot close the dialog while the clear runs; it stays up
		// until it is dismissed in code.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	/**
	 * Clearing places makes Show/Hide Stations load them next time.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		activity.places = null;
		activity.placesList = null;
		// The overlay is taken off the map before its items are removed, and it is the same
		// stationNodeMarkers object that the reset later replaces.
		activity.mapView.getOverlays().remove(activity.stationNodeMarkers);
		activity.stationNodeMarkers.removeAllItems();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable at
		// once, inline.
		activity.runOnUiThread(new StationMarkersResetRunnable(this));
	}
}
