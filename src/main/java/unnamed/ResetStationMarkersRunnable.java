/*
 * Runs on the UI thread after ClearStationsTask finishes. It dismisses the progress dialog, gives
 * the activity a new empty station overlay that is not put on the map, and redraws the map.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.POIInfoWindowStatic;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;

final class ResetStationMarkersRunnable implements Runnable {

    final ClearStationsTask task;

    ResetStationMarkersRunnable(ClearStationsTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {
            if (task.activity.progressDialog.isShowing()) {
                task.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The finally block still runs after this return, so the overlay is reset even if
            // dismissing throws.
            return;
        } finally {

            ArrayList<ExtendedOverlayItem> points = new ArrayList<ExtendedOverlayItem>();
            task.activity.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(
                    task.activity.getApplicationContext(),
                    points,
                    task.activity.mapView,
                    new POIInfoWindowStatic(task.activity.mapView));
            task.activity.mapView.invalidate();
        }
    }
}
