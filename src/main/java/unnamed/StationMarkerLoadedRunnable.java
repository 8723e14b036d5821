/*
 * Runs on the UI thread after station markers are built: it closes the progress dialog, attaches
 * the new station overlay to the map, redraws, and clears settingsInitialized.
 */
package unnamed;

final class StationMarkerLoadedRunnable implements Runnable
{
	final StationMarkerLoaderTask loaderTask;
	
	StationMarkerLoadedRunnable(final StationMarkerLoaderTask loaderTask) {
		this.loaderTask = loaderTask;
	}
	
	public final void run() {
		try {
			if (this.loaderTask.activity.progressDialog.isShowing())
				this.loaderTask.activity.progressDialog.dismiss();
		} catch(final Exception e) {
			
		} finally {
			// In finally, so the overlay is attached even if dismissing the dialog throws.
			this.loaderTask.activity.mapView.getOverlays().add(this.loaderTask.activity.stationNodeMarkers);
			this.loaderTask.activity.mapView.invalidate();
			this.loaderTask.activity.settingsInitialized = false;
		}
	}
}
