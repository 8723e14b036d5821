/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, polylines and camera it is given; its fragment lists the markers as rows, and a
 * tap on a row acts as a tap on that marker.
 */
public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	SupportMapFragment fragment;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stored; Google Maps would draw the my-location layer.
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		changed();
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		// Only stored; unlike Google Maps, nothing here draws it.
		polylines.add(polyline);
		return polyline;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once; Google Maps animates the camera there.
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera);
	}

	private void changed() {
		if (fragment != null) {
			fragment.showMarkers();
		}
	}

	/**
	 * A tap on a marker: the click listener, then, unless it took the event, the camera centres on the
	 * marker and its info window opens.
	 */
	void tapMarker(final Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
		View window = null;
		// With no adapter, or both its methods giving null, no window opens here; Google Maps
		// shows its default title-and-snippet window.
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window != null && fragment != null) {
			window.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoWindowClickListener != null) {
						infoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
			fragment.showInfoWindow(window);
		}
	}
}
