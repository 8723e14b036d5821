/*
 * Builds the action-mode menu: a search view prefilled with the saved destination and handled by
 * SearchQueryListener, plus Refresh, Location Zoom and Map Zoom. Clicks are routed by matching the
 * item title string, so those titles must stay identical to the ones added in onCreateActionMode.
 * Location Zoom switches to bearing mode 1 and animates to a close, tilted view of the last fix.
 * Map Zoom switches to mode 0 and animates back to the start camera that FitBoundsLayoutListener
 * recorded.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class SearchActionModeCallback implements ActionMode.Callback {
	final MarkerDemoActivity activity;

	SearchActionModeCallback(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		boolean handled = true;
		String title = item.getTitle().toString();
		Intent intent;
		// Refresh restarts the screen by finishing the activity and starting it again with its own
		// intent.
		if (title.equals("Refresh"))
		{
			intent = this.activity.getIntent();
			this.activity.finish();
			this.activity.startActivity(intent);
			mode.finish();
			return handled;
		}
		if (title.equals("Location Zoom")) {
			if (this.activity.isMyLocationShown) {
				// When the far-left corner of the visible region is at latitude 0 or below,
				// nothing happens and no toast is shown, but the mode still closes.
				if (this.activity.mMap.getProjection().getVisibleRegion().farLeft.latitude > 0.0) {
					// Bearing mode 1 is set only with a fix, together with the camera zoom and tilt
					// that the location updates then use.
					if (this.activity.lastLocation != null) {
						this.activity.bearingMode = 1;

						// If no bearing has been received yet, the bearing of the fitted start
						// camera is used.
						if (this.activity.bearing != null) {
							this.activity.lastCameraBearing = this.activity.bearing;
						} else {
							this.activity.lastCameraBearing = this.activity.startBearing;
						}

						this.activity.cameraZoom = 16.0F;

						// Example: a current tilt of 60 is kept, while a tilt of 30 is raised to
						// 90.
						if (this.activity.mMap.getCameraPosition().tilt > 45.0F)
							this.activity.cameraTilt = this.activity.mMap.getCameraPosition().tilt;
						else {
							this.activity.cameraTilt = 90.0F;
						}

						// A latitude of exactly 0.0 counts as no fix yet.
						if (this.activity.lastLocation.getLatitude() != 0.0) {
							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(new LatLng(this.activity.lastLocation.getLatitude(), this.activity.lastLocation.getLongitude()))
									.zoom(this.activity.cameraZoom)
									.bearing(this.activity.lastCameraBearing)
									.tilt(this.activity.cameraTilt).build();

							this.activity.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						} else {
							Toast.makeText(this.activity.getBaseContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this.activity.getBaseContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this.activity.getBaseContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
			}

			mode.finish();
		} else if (title.equals("Map Zoom")) {
			if (this.activity.isMyLocationShown) {
				if (this.activity.mMap.getProjection().getVisibleRegion().farLeft.latitude > 0.0) {
					// Bearing mode 0 is set before the fix checks, so it changes even when the
					// toast is shown instead of moving the camera.
					this.activity.bearingMode = 0;

					if (this.activity.lastLocation != null)
					{
						if (this.activity.lastLocation.getLatitude() != 0.0) {
							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(new LatLng(this.activity.lastLocation.getLatitude(), this.activity.lastLocation.getLongitude()))
									.zoom(this.activity.startZoom)
									.bearing(this.activity.startBearing)
									.tilt(this.activity.startTilt).build();

							this.activity.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						} else {
							Toast.makeText(this.activity.getApplicationContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this.activity.getApplicationContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
					}
				}
				mode.finish();
			} else {
				// Unlike Location Zoom, this case closes the mode and reports the click as
				// unhandled.
				Toast.makeText(this.activity.getBaseContext(), "My location is still processing...", Toast.LENGTH_SHORT).show();
				mode.finish();
				return false;
			}
		} else {
			// Any other title, including Search, is left unhandled.
			return false;
		}
		return handled;
	}

	public final boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		SearchView searchView = new SearchView(this.activity);
		searchView.setQueryHint("Search Destination");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity
				.getApplicationContext());
		// destinationStr holds the previously saved destination query, if any.
		String destination = preferences.getString("destinationStr", null);
		if (destination != null) {
			searchView.setQuery(destination, false);
		}
		searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, mode));
		// Show-as-action 2 means always in the bar; 1, used for the other three items, means only
		// if there is room.
		menu.add("Search").setTitle("Search").setActionView(searchView).setShowAsAction(2);

		menu.add("Refresh").setTitle(
				"Refresh").setShowAsAction(1);

		menu.add("Location Zoom").setTitle(
				"Location Zoom").setShowAsAction(1);

		menu.add("Map Zoom").setTitle(
				"Map Zoom").setShowAsAction(1);

		return true;
	}

	public final void onDestroyActionMode(ActionMode mode)
	{
	}

	/**
	 * Returning false tells the action mode that the menu was not changed.
	 */
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return false;
	}
}
