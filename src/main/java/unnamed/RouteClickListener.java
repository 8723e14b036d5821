/*
 * Routes to the station in the open bubble: it hides the Route button, makes the station the
 * destination with a marker for its fuel type, and asks the activity for a new road.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.R;

import org.osmdroid.util.GeoPoint;

final class RouteClickListener implements View.OnClickListener
{
	final PlaceInfoWindow infoWindow;

	RouteClickListener(final PlaceInfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public final void onClick(final View view) {
		// place is set by PlaceInfoWindow.onOpen, so a click needs an opened bubble.
		final double latitude = this.infoWindow.place.lat2;
		final double longitude = this.infoWindow.place.lng2;

		// Route is hidden so the same station isn't routed twice; the next onOpen shows it again.
		this.infoWindow.mView.findViewById(R.id.btnStationDetails).setVisibility(View.VISIBLE);
		this.infoWindow.mView.findViewById(R.id.btnStationRouteTo).setVisibility(View.GONE);

		// The station's coordinates are taken as they are, with no geocoding.
		this.infoWindow.activity.destinationPoint = new GeoPoint(latitude, longitude);

		// Fuel code to icon as in the marker loaders, so the destination marker looks like the
		// station's marker; an unknown code gets the electric icon.
		int markerIcon = -1;

		if (this.infoWindow.place.fuelType.equals("GAS"))
			markerIcon = R.drawable.station_gas;
		if (this.infoWindow.place.fuelType.equals("DSL"))
			markerIcon = R.drawable.station_diesel;
		if (this.infoWindow.place.fuelType.equals("GD"))
			markerIcon = R.drawable.station_gas_diesel;
		if (this.infoWindow.place.fuelType.equals("GE"))
			markerIcon = R.drawable.station_gas_e85;
		if (this.infoWindow.place.fuelType.equals("DB"))
			markerIcon = R.drawable.station_diesel_bluedef;
		if (this.infoWindow.place.fuelType.equals("BD"))
			markerIcon = R.drawable.station_biodiesel;
		if (this.infoWindow.place.fuelType.equals("CNG"))
			markerIcon = R.drawable.station_cng;
		if (this.infoWindow.place.fuelType.equals("ELEC"))
			markerIcon = R.drawable.station_electrical;
		if (this.infoWindow.place.fuelType.equals("E85"))
			markerIcon = R.drawable.station_e85;
		if (this.infoWindow.place.fuelType.equals("HY"))
			markerIcon = R.drawable.station_hydrogen;
		if (this.infoWindow.place.fuelType.equals("LNG"))
			markerIcon = R.drawable.station_liquefiednatgas;
		if (this.infoWindow.place.fuelType.equals("LPG"))
			markerIcon = R.drawable.station_liquefiedpetgas;
		if (markerIcon == -1)
			markerIcon = R.drawable.station_electrical;

		// Replaces the marker at DEST_INDEX, so only one destination marker exists.
		this.infoWindow.activity.markerDestination = this.infoWindow.activity
				.putMarkerItem(this.infoWindow.activity.markerDestination, this.infoWindow.activity.destinationPoint,
						MapActivityAdvanced.DEST_INDEX, R.string.destination, markerIcon, -1);
		// The road is requested after the destination is updated, so it uses the new point.
		this.infoWindow.activity.getRoadAsync();
		this.infoWindow.activity.settingsInitialized = false;
	}
}
