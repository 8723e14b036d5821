/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;

	Projection(CameraPosition camera) {
		this.camera = camera;
	}

	/** The square around the camera's target that its zoom shows (360 / 2^zoom degrees a side). */
	public VisibleRegion getVisibleRegion() {
		// Ignores the view's size and the tilt, unlike Google Maps' projection.
		double half = 180 / Math.pow(2, camera.zoom);
		return new VisibleRegion(new LatLng(camera.target.latitude + half, camera.target.longitude - half));
	}
}
