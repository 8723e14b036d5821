/*
 * Turns the activity's loaded places into station markers on the map, on the UI thread. Each
 * Place2 becomes an ExtendedOverlayItem whose icon is chosen from its fuel code, titled by the
 * station name, described by its fuel details and phone number, and linked back to the place. Once
 * all items are added, the progress dialog is dismissed and the station overlay is added to the
 * map and redrawn.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import java.math.BigDecimal;
import java.util.Iterator;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

final class DataLoadedRunnable implements Runnable
{
	final DataLoaderTask loaderTask;
	
	DataLoadedRunnable(final DataLoaderTask loaderTask) {
		this.loaderTask = loaderTask;
	}
	
	public final void run() {
		BigDecimal bigDecimal;
		// With no places, no items are added, but the overlay is still attached to the map below.
		if (this.loaderTask.activity.places != null) {
			final Iterator<Place2> iterator = this.loaderTask.activity.places.iterator();
			while (iterator.hasNext()) {
				final Place2 p = iterator.next();
				final GeoPoint geoPoint = new GeoPoint(p.lat2, p.lng2);
				bigDecimal = new BigDecimal(p.distance_my_location);

				// This is the same fuelType-to-drawable mapping as the other two copies. An
				// unlisted code gets the electric icon.
				int markerIcon = -1;
				if (p.fuelType.equals("GAS"))
					markerIcon = R.drawable.station_gas;
				if (p.fuelType.equals("DSL"))
					markerIcon = R.drawable.station_diesel;
				if (p.fuelType.equals("GD"))
					markerIcon = R.drawable.station_gas_diesel;
				if (p.fuelType.equals("GE"))
					markerIcon = R.drawable.station_gas_e85;
				if (p.fuelType.equals("DB"))
					markerIcon = R.drawable.station_diesel_bluedef;
				if (p.fuelType.equals("BD"))
					markerIcon = R.drawable.station_biodiesel;
				if (p.fuelType.equals("CNG"))
					markerIcon = R.drawable.station_cng;
				if (p.fuelType.equals("ELEC"))
					markerIcon = R.drawable.station_electrical;
				if (p.fuelType.equals("E85"))
					markerIcon = R.drawable.station_e85;
				if (p.fuelType.equals("HY"))
					markerIcon = R.drawable.station_hydrogen;
				if (p.fuelType.equals("LNG"))
					markerIcon = R.drawable.station_liquefiednatgas;
				if (p.fuelType.equals("LPG"))
					markerIcon = R.drawable.station_liquefiedpetgas;
				if (markerIcon == -1)
					markerIcon = R.drawable.station_electrical;

				// String concatenation prints a null details or phone field as "null".
				final String fuelLongInfo = String.valueOf(p.fuel_type_details) + "\n\n" + p.formatted_phone_number;
				final Drawable markerStationGas = loaderTask.activity.getResources().getDrawable(markerIcon);

				final String fuelType = p.name;
				// Title is the station name, and the snippet is the raw fuel code such as "GAS".
				ExtendedOverlayItem item = new ExtendedOverlayItem(fuelType, p.fuelType, geoPoint, this.loaderTask.activity.getApplicationContext());
				item.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
				item.setMarker(markerStationGas);
				item.setDescription(fuelLongInfo);
				item.setSubDescription("");
				// PlaceInfoWindow.onOpen reads this Place2 back to drive its Details and Route
				// buttons.
				item.setRelatedObject(p);
				
				this.loaderTask.activity.stationNodeMarkers.addItem(item);
				// Reset for every place, so any loaded place clears the flag.
				this.loaderTask.activity.fuelAlertShown = false;
			}
		}
		try {
			if (this.loaderTask.activity.progressDialog.isShowing())
				this.loaderTask.activity.progressDialog.dismiss();
		}
		catch (final Exception ex) {
			
		}
		finally {
			// In finally so the overlay is attached and the map redrawn even if dismissing the
			// dialog throws.
			this.loaderTask.activity.mapView.getOverlays().add(this.loaderTask.activity.stationNodeMarkers);
			this.loaderTask.activity.mapView.invalidate();
		}
	}

}
