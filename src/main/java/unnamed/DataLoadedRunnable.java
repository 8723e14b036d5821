package unnamed;

import android.graphics.drawable.Drawable;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.Place2;

import java.math.BigDecimal;
import java.util.Iterator;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

/**
 * Unlike StationMarkerLoaderTask, this adds items to the existing stationNodeMarkers without
 * clearing or replacing it. That overlay must already exist.
 */
final class DataLoadedRunnable implements Runnable
{
	final DataLoaderTask loaderTask;
	
	DataLoadedRunnable(final DataLoaderTask loaderTask) {
		this.loaderTask = loaderTask;
	}
	
	public final void run() {
		BigDecimal bigDecimal;
		if (this.loaderTask.activity.places != null) {
			final Iterator<Place2> iterator = this.loaderTask.activity.places.iterator();
			while (iterator.hasNext()) {
				final Place2 p = iterator.next();
				final GeoPoint geoPoint = new GeoPoint(Double.valueOf(p.lat2).doubleValue(), Double.valueOf(p.lng2).doubleValue());
				bigDecimal = new BigDecimal(p.distance_my_location);

				// This is the same fuelType-to-drawable mapping as the other two copies. An
				// unlisted code gets the electric icon.
				int markerIcon = -1;
				if (p.fuelType.equals("GAS"))
					markerIcon = 2130837663;
				if (p.fuelType.equals("DSL"))
					markerIcon = 2130837648;
				if (p.fuelType.equals("GD"))
					markerIcon = 2130837660;
				if (p.fuelType.equals("GE"))
					markerIcon = 2130837662;
				if (p.fuelType.equals("DB"))
					markerIcon = 2130837647;
				if (p.fuelType.equals("BD"))
					markerIcon = 2130837623;
				if (p.fuelType.equals("CNG"))
					markerIcon = 2130837640;
				if (p.fuelType.equals("ELEC"))
					markerIcon = 2130837651;
				if (p.fuelType.equals("E85"))
					markerIcon = 2130837654;
				if (p.fuelType.equals("HY"))
					markerIcon = 2130837665;
				if (p.fuelType.equals("LNG"))
					markerIcon = 2130837701;
				if (p.fuelType.equals("LPG"))
					markerIcon = 2130837718;
				if (markerIcon == -1)
					markerIcon = 2130837651;

				final String fuelLongInfo = String.valueOf(p.fuel_type_details) + "\n\n" + p.formatted_phone_number;
				final Drawable markerStationGas = loaderTask.activity.getResources().getDrawable(markerIcon);

				final String fuelType = p.name;
				ExtendedOverlayItem item = new ExtendedOverlayItem(fuelType, p.fuelType, geoPoint, this.loaderTask.activity.getApplicationContext());
				item.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
				item.setMarker(markerStationGas);
				item.setDescription(fuelLongInfo);
				item.setSubDescription("");
				item.setRelatedObject(p);
				
				this.loaderTask.activity.stationNodeMarkers.addItem(item);
				// This runs once per place, so the fuel-alert flag is cleared only when places
				// holds at least one item.
				MapActivityAdvanced.setFuelAlertShown(this.loaderTask.activity, false);
			}
		}
		try {
			if (this.loaderTask.activity.progressDialog.isShowing())
				this.loaderTask.activity.progressDialog.dismiss();
		}
		catch (final Exception ex) {
			
		}
		finally {
			// This runs in finally, so the overlay is added even if dismissing the dialog throws.
			// With null places, the overlay is added with no new items.
			this.loaderTask.activity.mapView.getOverlays().add(this.loaderTask.activity.stationNodeMarkers);
			this.loaderTask.activity.mapView.invalidate();
		}
	}

}
