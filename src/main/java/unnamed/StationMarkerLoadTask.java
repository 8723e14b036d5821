/*
 * Loads station markers onto the online map behind a progress dialog. updateUIWithStationMarkers
 * builds them on the background thread. onPostExecute, on the UI thread, dismisses the dialog
 * through DismissProgressRunnable and adds stationNodeMarkers to the map's overlays.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

/**
 * Below API 14: markers for the stations handed in by the start screen, then the overlay goes on
 * the map.
 */
public final class StationMarkerLoadTask extends AsyncTask<Object, Integer, Object> {
	final MapActivityAdvanced activity;

	public StationMarkerLoadTask(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
		activity.progressDialog.setIndeterminate(false);
		// With cancelable false, the dialog stays up until DismissProgressRunnable runs.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.updateUIWithStationMarkers();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.runOnUiThread(new DismissProgressRunnable(activity));
		// The overlay goes on the map only after the background work has filled it; each run adds
		// it again to the overlay list.
		activity.mapView.getOverlays().add(activity.stationNodeMarkers);
		// invalidate makes the map redraw with the new overlay.
		activity.mapView.invalidate();
	}
}
