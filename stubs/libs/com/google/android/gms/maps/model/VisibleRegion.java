/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	public final LatLng farLeft;

	/**
	 * Only farLeft here; Google's also gives the other corners and bounds.
	 */
	public VisibleRegion(LatLng farLeft) {
		this.farLeft = farLeft;
	}
}
