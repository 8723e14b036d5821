/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled;
	boolean allGesturesEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		// Only stored; no map controls change here.
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
