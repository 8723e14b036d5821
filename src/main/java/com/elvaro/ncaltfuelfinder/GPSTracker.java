/*
 * Registers itself for location updates when constructed and keeps the latest coordinates in
 * fields that callers poll. Each update arriving through onLocationChanged overwrites those
 * fields. Because the constructor starts the updates, callers must call stopUsingGPS to
 * unregister. Until any fix is known, the latitude and longitude read as 0.0.
 */
package com.elvaro.ncaltfuelfinder;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The phone's position for screens that are not location listeners themselves: GPS updates, and
 * network updates when GPS has no last fix.
 */
public class GPSTracker implements LocationListener {

	public final Context mContext;
	private LocationManager locationManager;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean locationAvailable = false;
	Location lastLocation = null;
	double lastLatitude;
	double lastLongitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Reflects only which providers were enabled at construction, since the provider callbacks
		// below do nothing.
		locationAvailable = gpsEnabled || networkEnabled;
		if (gpsEnabled) {
			// No minimum interval; an update needs at least 10 m of movement.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, this);
			lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// Network updates are requested only when GPS gave no last fix, so both providers may feed
		// this listener.
		if (lastLocation == null && networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10, this);
			lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (lastLocation != null) {
			lastLatitude = lastLocation.getLatitude();
			lastLongitude = lastLocation.getLongitude();
		}
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	public boolean canGetLocation() {
		return locationAvailable;
	}

	public double getLatitude() {
		return lastLatitude;
	}

	public double getLongitude() {
		return lastLongitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A later fix from either provider replaces the earlier one.
		lastLocation = location;
		lastLatitude = location.getLatitude();
		lastLongitude = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
