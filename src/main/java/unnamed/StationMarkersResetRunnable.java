/*
 * Closes the progress dialog for StationMarkerClearTask and replaces the station overlay with a
 * new, empty one wired to a fresh PlaceInfoWindow.
 */
package unnamed;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;

final class StationMarkersResetRunnable implements Runnable
{
	final StationMarkerClearTask holder;

	StationMarkersResetRunnable(final StationMarkerClearTask holder) {
		this.holder = holder;
	}
	
	public final void run() {
		try {
			if (this.holder.activity.progressDialog.isShowing())
				this.holder.activity.progressDialog.dismiss();
		}
		catch (final Exception e) {
			
		}
		finally {
			// In finally, so the reset happens even if dismissing the dialog throws.
			final ArrayList<ExtendedOverlayItem> markers = new ArrayList<ExtendedOverlayItem>();
			// Only the field is replaced; the map's overlay list is not changed here.
			this.holder.activity.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this.holder.activity.getApplicationContext(), markers, this.holder.activity.mapView, new PlaceInfoWindow(this.holder.activity, this.holder.activity.mapView));
			// Redraws so the map reflects the current overlays.
			this.holder.activity.mapView.invalidate();
		}
	}
}
