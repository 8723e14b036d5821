/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	/** Centres the bounds, at the zoom whose world span (360 / 2^zoom degrees) holds their larger side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Padding is ignored, unlike Google Maps, which insets the bounds by that many pixels.
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		float zoom = span > 0 ? (float) Math.min(21, Math.log(360 / span) / Math.log(2)) : 21;
		return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom, 0, 0));
	}
}
