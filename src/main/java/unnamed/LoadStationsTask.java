/*
 * Reloads the station markers for MapActivityOffline. onPreExecute runs on the UI thread; it shows
 * a progress dialog and takes the old stationNodeMarkers off the map. doInBackground builds a new
 * empty overlay, calls the activity's getData and then adds one marker per Place2 in
 * activity.places. onPostExecute hands off to DismissLoadingRunnable. The marker building matches
 * AddStationMarkersRunnable, so a change to icons or text may be needed in both.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.elvaro.ncaltfuelfinder.POIInfoWindowStatic;
import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public final class LoadStationsTask extends AsyncTask<Object, Integer, Object> {

    /**
     * The activity whose places, overlays and progress dialog this task uses.
     */
    final MapActivityOffline activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(Html
                .fromHtml("<b>Loading Form...</b>"));
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        // The dialog is not cancelable, so the user cannot dismiss it while stations load.
        activity.progressDialog.show();

        // stationNodeMarkers must be non-null here. The old overlay is emptied and taken off the
        // map on the UI thread that draws it, before it is replaced.
        activity.mapView.getOverlays().remove(activity.stationNodeMarkers);
        activity.stationNodeMarkers.removeAllItems();
    }

    LoadStationsTask(MapActivityOffline activity) {

        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {

        ArrayList<ExtendedOverlayItem> points = new ArrayList<ExtendedOverlayItem>();
        // The new overlay replaces stationNodeMarkers before any marker is added; this task never
        // adds it to the map itself.
        activity.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(
                activity.getApplicationContext(),
                points,
                activity.mapView,
                new POIInfoWindowStatic(activity.mapView));

        // loadStations always returns null, and onPostExecute does not use the result.
        return loadStations();

    }

    @Override
    protected void onPostExecute(Object result) {

        // onPostExecute already runs on the UI thread, where runOnUiThread runs the runnable at
        // once.
        activity.runOnUiThread(new DismissLoadingRunnable(this));
    }


    private String loadStations() {

        // getData runs on this background thread before places is read; if places is null
        // afterwards, the overlay stays empty.
        activity.getData();

        try {
            if (activity.places != null) {

                for (Place2 e : activity.places) {

                    GeoPoint elevation;
                    // Each station's lat2 and lng2 give the marker position.
                    elevation = new GeoPoint(Double.valueOf(e.lat2),
                            Double.valueOf(e.lng2));

                    // Half-up rounding to two decimals, e.g. 3.14159 gives 3.14 and 0.125 gives
                    // 0.13.
                    Double distanceFromMeters = Double.valueOf(new BigDecimal(
                            e.distance_my_location).setScale(2,
                            BigDecimal.ROUND_HALF_UP).doubleValue());

                    // marker icon drawable for the station's fuel type
                    int iconId = -1;

                    // These are independent ifs, not else-if. A fuelType not listed gets the
                    // electric icon, as on the Google map.
                    if (e.fuelType.equals("GAS")) {
                        // With these distinct codes at most one branch matches, e.g. GD alone gets
                        // the gas-and-diesel icon.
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

                    // The description text is the fuel details, a blank line, then the phone
                    // number.
                    String fuelTypeDetails = e.fuel_type_details + "\n\n"
                            + e.formatted_phone_number;

                    Drawable icon = activity.getResources().getDrawable(iconId);

                    String site_id_num = e.name;

                    // The station name is the marker title and the fuel code is the second
                    // argument.
                    ExtendedOverlayItem siteMarker = new ExtendedOverlayItem(
                            site_id_num, e.fuelType, elevation,
                            activity.getApplicationContext());

                    // BOTTOM_CENTER puts the icon's bottom middle on the coordinate.
                    siteMarker
                            .setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
                    siteMarker.setMarker(icon);
                    siteMarker.setDescription(fuelTypeDetails);
                    siteMarker.setSubDescription("");

                    // The Place2 stays attached to the marker, so code holding the marker can
                    // reach the station record.
                    siteMarker.setRelatedObject(e);
                    // Markers are added off the UI thread, to an overlay that is not on the map
                    // yet.
                    activity.stationNodeMarkers.addItem(siteMarker);

                }

            }
        } catch (ArrayIndexOutOfBoundsException aex) {

            // Stops loading; markers added before the exception stay in the overlay.
            return null;
        }

        return null;
    }

}
