/*
 * Rebuilds the station markers. onPreExecute shows a dialog and detaches and empties the old
 * overlay, loadStations creates a new overlay and fills it from getData's places in the
 * background, and StationMarkerLoadedRunnable attaches it to the map.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

public final class StationMarkerLoaderTask extends AsyncTask
{
	/**
	 * Shared state: progressDialog, mapView, places and stationNodeMarkers all live on the
	 * activity.
	 */
	final MapActivityAdvanced activity;

	public StationMarkerLoaderTask(MapActivityAdvanced activity) {
		this.activity = activity;
	}
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Form...</b>"));
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
		// The old overlay is emptied and taken off the map here, on the UI thread that draws it,
		// before it is replaced.
		this.activity.mapView.getOverlays().remove(this.activity.stationNodeMarkers);
		this.activity.stationNodeMarkers.removeAllItems();
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		// The result is always null; the markers are passed through activity.stationNodeMarkers.
		return this.loadStations();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.runOnUiThread(new StationMarkerLoadedRunnable(this));
	}
	
	private String loadStations() {
		int markerIcon;
		Place2 p;
		final ArrayList<ExtendedOverlayItem> markers = new ArrayList<ExtendedOverlayItem>();
		// The new overlay replaces the field before it is filled; it is not on the map until
		// StationMarkerLoadedRunnable adds it.
		this.activity.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this.activity.getApplicationContext(), markers, this.activity.mapView, new PlaceInfoWindow(this.activity, this.activity.mapView));
		// Fills activity.places; with null places the new overlay stays empty.
		this.activity.getData();
		try {
			if (this.activity.places == null);
			else {
				final Iterator<Place2> iterator = this.activity.places.iterator();
				while (iterator.hasNext()) {
					p = iterator.next();
					final GeoPoint geoPoint = new GeoPoint(p.lat2, p.lng2);
					final BigDecimal bigDecimal = new BigDecimal(p.distance_my_location);
					// fuelType picks the marker drawable. The codes are distinct, so at most one
					// branch matches; an unlisted code gets the electric icon.
					markerIcon = -1;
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

					// A null details or phone field shows as "null" in the bubble.
					final String fuelLongInfo = String.valueOf(p.fuel_type_details) + "\n\n" + p.formatted_phone_number;
					final Drawable markerStationGas = activity.getResources().getDrawable(markerIcon);
					final String fuelType = p.name;
					ExtendedOverlayItem item = new ExtendedOverlayItem(fuelType, p.fuelType, geoPoint, this.activity.getApplicationContext());
					item.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
					item.setMarker(markerStationGas);
					item.setDescription(fuelLongInfo);
					item.setSubDescription("");
					// Lets PlaceInfoWindow and its button listeners recover the Place2.
					item.setRelatedObject(p);

					// Added off the UI thread while the overlay is not yet drawn.
					this.activity.stationNodeMarkers.addItem(item);
				}
			}
		}
		catch (final ArrayIndexOutOfBoundsException e) {
		}
		return null;
	}
}
