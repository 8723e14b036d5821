/*
 * Builds the station marker overlay on the UI thread after UpdateStationMarkersTask finishes,
 * since that task's onPostExecute posts this runnable. It replaces activity.stationNodeMarkers
 * with a new ItemizedOverlayWithBubble and adds one marker per Place2 in activity.places, with an
 * icon picked from the station's fuel type. It then dismisses the progress dialog, puts the
 * overlay on the map and redraws. All state lives on the activity reached through the task:
 * places, stationNodeMarkers, mapView, progressDialog, noFuelAlertShown and ready.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.elvaro.ncaltfuelfinder.POIInfoWindowStatic;
import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

final class AddStationMarkersRunnable implements Runnable {

    /**
     * Kept only to reach the task's activity, whose fields this runnable reads and replaces.
     */
    final UpdateStationMarkersTask task;

    AddStationMarkersRunnable(UpdateStationMarkersTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {
            // With no places the overlay is not rebuilt, so the finally block below adds whatever
            // stationNodeMarkers already holds.
            if (task.activity.places != null) {
                ArrayList<ExtendedOverlayItem> points = new ArrayList<ExtendedOverlayItem>();
                // A new overlay is built on each run, so markers from an earlier run are not
                // carried into this one.
                task.activity.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(
                        task.activity.getApplicationContext(),
                        points,
                        task.activity.mapView,
                        new POIInfoWindowStatic(task.activity.mapView));

                for (Place2 e : task.activity.places) {

                    GeoPoint elevation;
                    elevation = new GeoPoint(Double.valueOf(e.lat2),
                            Double.valueOf(e.lng2));

                    // Rounds the distance to two decimals with half-up, e.g. 3.14159 becomes 3.14
                    // and 0.125 becomes 0.13.
                    Double distanceFromMeters = Double.valueOf(new BigDecimal(
                            e.distance_my_location).setScale(2,
                            BigDecimal.ROUND_HALF_UP).doubleValue());

                    // marker icon drawable for the station's fuel type
                    int iconId = -1;

                    // These are independent ifs, not else-if. A fuelType not listed gets the
                    // electric icon, as on the Google map.
                    if (e.fuelType.equals("GAS")) {
                        iconId = R.drawable.station_gas;
                    }
                    if (e.fuelType.equals("DSL")) {
                        iconId = R.drawable.station_diesel;
                    }
                    if (e.fuelType.equals("GD")) {
                        iconId = R.drawable.station_gas_diesel;
                    }
                    if (e.fuelType.equals("GE")) {
                        iconId = R.drawable.station_gas_e85;
                    }
                    if (e.fuelType.equals("DB")) {
                        iconId = R.drawable.station_diesel_bluedef;
                    }
                    if (e.fuelType.equals("BD")) {
                        iconId = R.drawable.station_biodiesel;
                    }
                    if (e.fuelType.equals("CNG")) {
                        iconId = R.drawable.station_cng;
                    }
                    if (e.fuelType.equals("ELEC")) {
                        iconId = R.drawable.station_electrical;
                    }
                    if (e.fuelType.equals("E85")) {
                        iconId = R.drawable.station_e85;
                    }
                    if (e.fuelType.equals("HY")) {
                        iconId = R.drawable.station_hydrogen;
                    }
                    if (e.fuelType.equals("LNG")) {
                        iconId = R.drawable.station_liquefiednatgas;
                    }
                    if (e.fuelType.equals("LPG")) {
                        iconId = R.drawable.station_liquefiedpetgas;
                    }
                    if (iconId == -1) {
                        iconId = R.drawable.station_electrical;
                    }

                    // The description is the fuel details, a blank line, then the phone number; a
                    // null field appears as the text null.
                    String fuelTypeDetails = e.fuel_type_details + "\n\n"
                            + e.formatted_phone_number;

                    Drawable icon = task.activity.getResources().getDrawable(iconId);

                    String site_id_num = e.name;

                    ExtendedOverlayItem siteMarker = new ExtendedOverlayItem(
                            site_id_num, e.fuelType, elevation,
                            task.activity.getApplicationContext());

                    // BOTTOM_CENTER anchors the icon's bottom middle on the station's coordinate
                    // rather than its centre.
                    siteMarker
                            .setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
                    siteMarker.setMarker(icon);
                    siteMarker.setDescription(fuelTypeDetails);
                    siteMarker.setSubDescription("");

                    // Keeps the Place2 attached to its marker, so code holding the marker can get
                    // back the station record.
                    siteMarker.setRelatedObject(e);
                    task.activity.stationNodeMarkers.addItem(siteMarker);

                }
            }
        } catch (ArrayIndexOutOfBoundsException aex) {
        }

        // Runs even when the loop above stopped early on an ArrayIndexOutOfBoundsException;
        // markers added before that stay in the overlay.
        try {
            if (task.activity.progressDialog.isShowing()) {
                task.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Returning here still runs the finally block, so the overlay is added and the map
            // redrawn even if dismissing throws.
            return;
        } finally {

            // Adds the overlay to the map's overlay list on the UI thread; invalidate then makes
            // the map redraw with it.
            task.activity.mapView.getOverlays().add(
                    task.activity.stationNodeMarkers);
            task.activity.mapView.invalidate();
            // ready becomes true only when no no-fuel alert has been shown; otherwise it keeps its
            // current value.
            if (!task.activity.noFuelAlertShown)
                task.activity.ready = true;
        }
    }
}
