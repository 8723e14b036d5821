/*
 * Dismisses the loading dialog if it is showing, then always attaches the station marker overlay,
 * redraws the map and clears the activity's ready flag.
 */
package unnamed;

final class DismissLoadingRunnable implements Runnable {
	final LoadStationsTask task;

	DismissLoadingRunnable(LoadStationsTask task) {
		this.task = task;
	}

	public final void run() {
		try {
			if (task.activity.progressDialog.isShowing())
				task.activity.progressDialog.dismiss();
		} catch (Exception e) {
		} finally {
			task.activity.mapView.getOverlays().add(task.activity.stationNodeMarkers);
			task.activity.mapView.invalidate();
			task.activity.ready = false;
		}
	}
}
