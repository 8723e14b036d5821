/*
 * Supplies the action-mode menu for MapActivityOffline and acts on its items. onCreateActionMode
 * adds five items, and onActionItemClicked matches the clicked item's title text to pick an
 * action. The actions are: open route directions, toggle stations with ClearStationsTask or
 * LoadStationsTask, toggle the route by clearing it or restoring it from shared preferences, open
 * settings, or reload stations. Each matched item finishes the action mode and reports the click
 * as handled.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.elvaro.ncaltfuelfinder.MyRouteActivity;
import com.elvaro.ncaltfuelfinder.R;
import com.elvaro.ncaltfuelfinder.UserSettingActivity;
import com.elvaro.ncaltfuelfinder.ViaPointInfoWindowOffline;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

/**
 * This is the action mode, which is called whenever the show menu button is
 * clicked.
 */
@SuppressWarnings("unchecked")
public final class OfflineActionModeCallback implements ActionMode.Callback {

	/**
	 * The map activity whose road, points, overlays and station state the menu actions change.
	 */
	final MapActivityOffline activity;

	OfflineActionModeCallback(MapActivityOffline activity) {

		super();
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		// Each title here is also the string onActionItemClicked compares against, so renaming one
		// means renaming the other.
		menu.add("Settings").setTitle("Settings")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Refresh").setTitle("Refresh")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Route Directions").setTitle("Route Directions")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Show/Hide Route").setTitle("Show/Hide Route")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add("Show/Hide Stations").setTitle("Show/Hide Stations")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false tells the action mode that the menu was not changed.
		return false; // Return false if nothing is done
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;

		// A title that matches no branch leaves handled false.
		String menuTitle = item.getTitle().toString();

		if (menuTitle.equals("Route Directions")) {

			Intent nextScreen = new Intent(activity.getApplicationContext(),
					MyRouteActivity.class);
			nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The road and the id from roadNodeMarkers.getBubbledItemId go to MyRouteActivity as
			// the ROAD and NODE_ID extras.
			nextScreen.putExtra("ROAD", activity.mRoad);

			// added for selected bubble marker
			nextScreen.putExtra("NODE_ID",
					activity.roadNodeMarkers.getBubbledItemId());
			activity.startActivity(nextScreen);

			mode.finish();

			handled = true;

		}

		else if (menuTitle.equals("Show/Hide Stations")) {

			// Non-null places means stations are loaded, so the toggle clears them;
			// ClearStationsTask sets places to null, so the next press loads them again.
			if (activity.places != null) {

				new ClearStationsTask(activity).execute();
			} else {

				new LoadStationsTask(activity).execute();
			}

			mode.finish();

			handled = true;

		}

		else if (menuTitle.equals("Show/Hide Route")) {

			// Hiding clears the in-memory road and its points and removes the three route
			// overlays; the saved copy in preferences is kept, so the next press restores it.
			if (activity.mRoad != null) {

				activity.mRoad = null;
				activity.startPoint = null;
				activity.viaPoints = new ArrayList<GeoPoint>();
				activity.destinationPoint = null;

				activity.mapView.getOverlayManager().remove(
						activity.itineraryMarkers);
				activity.mapView.getOverlayManager().remove(
						activity.roadNodeMarkers);
				activity.mapView.getOverlayManager().remove(
						activity.roadOverlay);

				activity.mapView.invalidate();

			} else {

				// restore the saved road from the preferences
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(activity
								.getApplicationContext());
				Gson gson = new Gson();
				String json;
				json = sharedPreferences.getString("road_1", "");

				// Empty means the key is missing, and null is Gson's text for a null value; in
				// both cases mRoad stays null, since this branch runs only when mRoad is null.
				if (!(json.equals("")) && !(json.equals("null"))) {

					activity.mRoad = gson.fromJson(json, MyRoad.class);
				}

				json = sharedPreferences.getString("road_1_start", "");

				if (!(json.equals("")) && !(json.equals("null"))) {
					activity.startPoint = gson.fromJson(json, GeoPoint.class);
				}

				json = sharedPreferences.getString("road_1_via", "");

				// Unlike the other keys, a missing or null via list gives a new empty list rather
				// than keeping the old value.
				if (!(json.equals(""))) {

					if (!(json.equals("null"))) {

						// The Type from ViaPointsTypeToken tells Gson which list type to build
						// from the JSON.
						Type type = new ViaPointsTypeToken(
								OfflineActionModeCallback.this).getType();
						activity.viaPoints = gson.fromJson(json, type);

					} else {

						activity.viaPoints = new ArrayList<GeoPoint>();
					}

				} else {

					activity.viaPoints = new ArrayList<GeoPoint>();

				}

				json = sharedPreferences.getString("road_1_end", "");

				if (!(json.equals("")) && !(json.equals("null"))) {
					activity.destinationPoint = gson.fromJson(json,
							GeoPoint.class);
				}

				ArrayList<ExtendedOverlayItem> points = new ArrayList<ExtendedOverlayItem>();

				// The itinerary overlay is rebuilt empty and put on the map, in place of the
				// previous one, before updateUIWithItineraryMarkers is called.
				activity.mapView.getOverlays().remove(activity.itineraryMarkers);
				activity.itineraryMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(
						activity.getApplicationContext(), points,
						activity.mapView, new ViaPointInfoWindowOffline(
								R.layout.itinerary_bubble, activity.mapView));

				List<Overlay> mapOverlays = activity.mapView.getOverlays();

				mapOverlays.add(activity.itineraryMarkers);
				activity.updateUIWithItineraryMarkers();

				points = new ArrayList<ExtendedOverlayItem>();
				// roadNodeMarkers is replaced the same way, without a custom info window, and is
				// on the map before showRoad draws the road.
				activity.mapView.getOverlays().remove(activity.roadNodeMarkers);
				activity.roadNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(
						activity.getApplicationContext(), points,
						activity.mapView);
				List<Overlay> mapOverlays2 = activity.mapView.getOverlays();
				mapOverlays2.add(activity.roadNodeMarkers);

				// showRoad receives mRoad even when no saved road was found, in which case mRoad
				// is null.
				activity.showRoad(activity.mRoad);

			}

			mode.finish();

			handled = true;

		}

		else if (menuTitle.equals("Settings")) {

				final Intent i = new Intent(activity.getApplicationContext(),
						UserSettingActivity.class);

				activity.startActivity(i);
				// ready is set to false when leaving for the settings screen.
				activity.ready = false;

			mode.finish();

			handled = true;

		}

		else if (menuTitle.equals("Refresh")) {

			// Refresh reloads stations whether or not they are already shown.
			new LoadStationsTask(activity).execute();

			mode.finish();

			handled = true;

		}

		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}

}
