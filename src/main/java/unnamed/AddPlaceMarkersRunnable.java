/*
 * Converts each place in the activity's place list into an osmdroid overlay item and puts it in
 * the shared stationNodeMarkers overlay. Each item gets a marker icon chosen from the place's fuel
 * type. Once all items are filled, it closes the loading dialog, attaches the overlay to the map
 * view and redraws it. All state is reached through the task's activity: places,
 * stationNodeMarkers, progressDialog, mapView and noFuelAlertShown.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import java.math.BigDecimal;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

final class AddPlaceMarkersRunnable implements Runnable {
	final OfflineLoadDataTask task;

	AddPlaceMarkersRunnable(OfflineLoadDataTask task) {
		this.task = task;
	}

	public final void run() {
		// A fuel type not listed below gets the electric icon, as on the Google map. fuelType
		// must be non-null.
		int i = -1;
		if (this.task.activity.places != null) {
			for (Place2 place : this.task.activity.places) {
				GeoPoint point = new GeoPoint(place.lat2,
						place.lng2);
				// distance_my_location is turned into a BigDecimal and rounded to two decimals
				// with rounding mode 4 (half up), so "3.456" becomes 3.46; a non-numeric string
				// throws NumberFormatException.
				Double roundedDistance = Double.valueOf(new BigDecimal(place.distance_my_location).setScale(2, 4)
						.doubleValue());
				// drawable resource id of the marker icon for the station's fuel type
				int iconId = i;
				// The checks are separate ifs, not else-ifs, but the codes are distinct, so at
				// most one of them matches a given fuelType.
				if (place.fuelType.equals("GAS"))
					iconId = R.drawable.station_gas;
				if (place.fuelType.equals("DSL"))
					iconId = R.drawable.station_diesel;
				if (place.fuelType.equals("GD"))
					iconId = R.drawable.station_gas_diesel;
				if (place.fuelType.equals("GE"))
					iconId = R.drawable.station_gas_e85;
				if (place.fuelType.equals("DB"))
					iconId = R.drawable.station_diesel_bluedef;
				if (place.fuelType.equals("BD"))
					iconId = R.drawable.station_biodiesel;
				if (place.fuelType.equals("CNG"))
					iconId = R.drawable.station_cng;
				if (place.fuelType.equals("ELEC"))
					iconId = R.drawable.station_electrical;
				if (place.fuelType.equals("E85"))
					iconId = R.drawable.station_e85;
				if (place.fuelType.equals("HY"))
					iconId = R.drawable.station_hydrogen;
				if (place.fuelType.equals("LNG"))
					iconId = R.drawable.station_liquefiednatgas;
				if (place.fuelType.equals("LPG"))
					iconId = R.drawable.station_liquefiedpetgas;
				if (iconId == -1)
					iconId = R.drawable.station_electrical;
				// The popup body is the fuel details, then a blank line, then the phone number.
				String description = place.fuel_type_details + "\n\n" + place.formatted_phone_number;
				Drawable marker = this.task.activity.getResources().getDrawable(iconId);
				String name = place.name;
				String fuelType = place.fuelType;
				// The place name becomes the item title and the fuel type code becomes its
				// snippet.
				ExtendedOverlayItem item = new ExtendedOverlayItem(name, fuelType,
						point, this.task.activity.getApplicationContext());
				item.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
				item.setMarker(marker);
				item.setDescription(description);
				item.setSubDescription("");
				// Attaching the Place2 lets later handlers of this item get back the full place
				// record.
				item.setRelatedObject(place);
				this.task.activity.stationNodeMarkers.addItem(item);
				// Any loaded place clears the no-fuel alert flag.
				this.task.activity.noFuelAlertShown = false;
			}
		}
		// Only the dialog dismissal is guarded, and its exceptions are swallowed; the finally
		// block still attaches the overlay and redraws the map.
		try {
			if (this.task.activity.progressDialog.isShowing())
				this.task.activity.progressDialog.dismiss();
		} catch (Exception e) {
		} finally {
			this.task.activity.mapView.getOverlays().add(this.task.activity.stationNodeMarkers);
			this.task.activity.mapView.invalidate();
		}
	}
}
