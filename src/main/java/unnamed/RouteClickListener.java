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
		final double latitude = this.infoWindow.place.lat2;
		final double longitude = this.infoWindow.place.lng2;

		// Only the route button is hidden. PlaceInfoWindow.onOpen shows it again the next time the
		// bubble opens.
		this.infoWindow.mView.findViewById(R.id.btnStationDetails).setVisibility(View.VISIBLE);
		this.infoWindow.mView.findViewById(R.id.btnStationRouteTo).setVisibility(View.GONE);

		this.infoWindow.activity.destinationPoint = new GeoPoint(latitude, longitude);

		// This is the same fuelType-to-icon mapping as the marker loaders. Keep them matched, or
		// the destination marker will differ from the station marker.
		int markerIcon = -1;

		if (this.infoWindow.place.fuelType.equals("GAS"))
			markerIcon = 2130837663;
		if (this.infoWindow.place.fuelType.equals("DSL"))
			markerIcon = 2130837648;
		if (this.infoWindow.place.fuelType.equals("GD"))
			markerIcon = 2130837660;
		if (this.infoWindow.place.fuelType.equals("GE"))
			markerIcon = 2130837662;
		if (this.infoWindow.place.fuelType.equals("DB"))
			markerIcon = 2130837647;
		if (this.infoWindow.place.fuelType.equals("BD"))
			markerIcon = 2130837623;
		if (this.infoWindow.place.fuelType.equals("CNG"))
			markerIcon = 2130837640;
		if (this.infoWindow.place.fuelType.equals("ELEC"))
			markerIcon = 2130837651;
		if (this.infoWindow.place.fuelType.equals("E85"))
			markerIcon = 2130837654;
		if (this.infoWindow.place.fuelType.equals("HY"))
			markerIcon = 2130837665;
		if (this.infoWindow.place.fuelType.equals("LNG"))
			markerIcon = 2130837701;
		if (this.infoWindow.place.fuelType.equals("LPG"))
			markerIcon = 2130837718;
		if (markerIcon == -1)
			markerIcon = 2130837651;

		// The destination point is stored and its marker placed before getRoadAsync is called. The
		// settings flag is cleared afterwards.
		this.infoWindow.activity.markerDestination = this.infoWindow.activity
				.putMarkerItem(this.infoWindow.activity.markerDestination, this.infoWindow.activity.destinationPoint,
						MapActivityAdvanced.DEST_INDEX, R.string.destination, markerIcon, -1);
		this.infoWindow.activity.getRoadAsync();
		MapActivityAdvanced.setSettingsInitialized(this.infoWindow.activity, Boolean.valueOf(false));
	}
}
