/*
 * Drives MarkerDemoActivity, the Google map screen, under Robolectric, with Host preparing a
 * Raleigh location, the network and an installed Google Maps package. Each test builds the
 * activity through map(), which also waits with Host.settle until the startup tasks finish. The
 * tests then inspect markers, the camera, saved preferences, toasts and started intents. Helpers
 * walk the view tree: row and tapMarker click a TextView whose text contains a marker title,
 * search finds the SearchView, and fix feeds a GPS location with a bearing.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * The Google map on the Google Maps stand-in, opened as the start screen's Search button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapTest {
	/**
	 * Set by map() and used to pause and resume the same activity; the offline test builds its own
	 * controller and leaves this one untouched.
	 */
	private ActivityController<MarkerDemoActivity> controller;

	private MarkerDemoActivity map(boolean lastFix) throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, true);
		// Without a last fix, both providers' last locations are cleared after prepare has set
		// them, so the screen starts with no position.
		if (!lastFix) {
			LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.LOCATION_SERVICE);
			shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
			shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		}
		// The intent from ListScreenTest.withPosition carries the user position; setup runs
		// create, start and resume.
		controller = Robolectric.buildActivity(MarkerDemoActivity.class, ListScreenTest.withPosition(MarkerDemoActivity.class)).setup();
		// settle waits for the startup background work, so markers and the camera exist before any
		// assertion.
		Host.settle();
		return controller.get();
	}

	/** A tap on the map's row of the marker whose title holds the text. */
	private static void tapMarker(View view, String text) {
		// row returns false when no text matches, which turns a missing marker into a clear
		// assertion failure.
		if (!row(view, text)) {
			throw new AssertionError("no marker " + text);
		}
	}

	private static boolean row(View view, String text) {
		// contains, not equals, so part of a longer text is enough to match.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			// Returns performClick's result, which is true only when the view had a click listener
			// to call.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth-first: the first matching descendant in child order is clicked, and the
				// search stops there.
				if (row(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View infoWindow(MarkerDemoActivity map) {
		// The info window is taken as the parent of the view with id title, so a title view must
		// exist after a marker tap.
		return (View) map.findViewById(R.id.title).getParent();
	}

	private static void fix(MarkerDemoActivity map, double lat, double lon, float bearing) throws Exception {
		// Host.location sets accuracy 5 and the current time; the bearing is added on top so
		// heading-driven camera moves can be tested.
		Location fix = Host.location(LocationManager.GPS_PROVIDER, lat, lon);
		fix.setBearing(bearing);
		// The fix goes to the activity's own LocationManager, so its registered listeners receive
		// it; settle then lets the UI react.
		shadowOf((LocationManager) map.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		Host.settle();
	}

	@Test
	public void mapOpensWithStationMarkersAndFitsTheCamera() throws Exception {
		// a phone set to German writes 1,00 for distances
		Locale locale = Locale.getDefault();
		// The default locale changes only while the activity is built, and finally restores it
		// even if setup throws.
		Locale.setDefault(Locale.GERMANY);
		MarkerDemoActivity map;
		try {
			map = map(true);
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(3, map.mMap.getMarkers().size());
		Marker first = map.mMap.getMarkers().get(0);
		assertEquals("1|101|Capital Mart", first.getTitle());
		// Even though the German locale writes a comma, the snippet must read 1.0 with a decimal
		// point.
		assertTrue(first.getSnippet(), first.getSnippet().startsWith("Straight Line Distance = 1.0"));
		assertEquals(R.drawable.fuel_gas, first.getIcon().resourceId);
		// the camera frames the user and the stations within the radius (5 miles)
		CameraPosition camera = map.mMap.getCameraPosition();
		// The target must fall strictly between the user's latitude and 35.81, and the zoom
		// strictly between 10 and 13, so small changes to the fit still pass.
		assertTrue(camera.target.latitude > Host.RALEIGH_LAT && camera.target.latitude < 35.81);
		assertTrue(camera.zoom > 10 && camera.zoom < 13);
		// At start the first icon shows and the second is GONE; iconsSwap checks the toggle
		// between them.
		assertEquals(View.VISIBLE, map.firstIconView.getVisibility());
		assertEquals(View.GONE, map.secondIconView.getVisibility());
		// the GPS status listener that the screen made is the one registered
		Object manager = map.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Shadow.extract returns the ShadowGpsLocationManager for this manager, whose listeners
		// collection holds the registered GPS status listeners; the first one must be a
		// MarkerDemoGpsStatusListener.
		assertTrue(((ShadowGpsLocationManager) Shadow.extract(manager)).listeners.iterator().next() instanceof unnamed.MarkerDemoGpsStatusListener);
	}

	@Test
	public void changedFavouritesWithFavouritesOnlyNeverSetKeepTheMap() throws Exception {
		// No favourites-only preference is written here. The test checks that changing only the
		// favourites list while paused does not finish the map on resume.
		ListScreenTest.prefs().edit().putString("prefFavorites", "101").commit();
		MarkerDemoActivity map = map(true);
		// pause and then resume replay the lifecycle on the same instance, so map still refers to
		// the live activity.
		controller.pause();
		ListScreenTest.prefs().edit().putString("prefFavorites", "101,102").commit();
		controller.resume();
		assertFalse(map.isFinishing());
	}

	@Test
	public void markerInfoWindowOpensTheStationDetails() throws Exception {
		MarkerDemoActivity map = map(true);
		// Marker rows are searched within the map fragment's view, where the tap is made.
		tapMarker(map.getSupportFragmentManager().findFragmentById(R.id.map).getView(), "Five Points Fuel");
		View window = infoWindow(map);
		// The regex cuts the distance digits after 3.0, so "= 3.0123" becomes "= 3.0" and the
		// assertion does not depend on floating-point digits.
		assertEquals("Five Points Fuel\nStraight Line Distance = 3.0\n", Host.texts(window).replaceAll("(= 3\\.0)\\d*", "$1"));
		window.performClick();
		// Clicking the info window starts SinglePlaceActivity with the station id as reference and
		// the user position as string extras.
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(SinglePlaceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("reference"));
		// 35.7796 is Host.RALEIGH_LAT written as text.
		assertEquals("35.7796", details.getStringExtra("user_latitude"));
	}

	private static SearchView search(View view) {
		// Returns the first SearchView found depth-first, or null when the tree has none.
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = search(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void searchFor(MarkerDemoActivity map, String address) throws Exception {
		// thirdIconView opens the search action mode. The SearchView is then looked for from the
		// whole window's decor view, not just the activity's content.
		map.findViewById(R.id.thirdIconView).performClick();
		SearchView field = search(map.getWindow().getDecorView());
		// isShown fails the test early, before setQuery, if the mode did not open.
		assertTrue(field.isShown());
		// Passing true submits the query, firing onQueryTextSubmit as the keyboard's search key
		// would.
		field.setQuery(address, true);
		// settle waits for the geocoding and routing tasks the submit starts.
		Host.settle();
	}

	@Test
	public void searchedAddressIsMarkedRoutedAndSaved() throws Exception {
		MarkerDemoActivity map = map(true);
		searchFor(map, "316 N Academy St Cary");
		// The destination marker is taken as the last one added.
		Marker destination = map.mMap.getMarkers().get(map.mMap.getMarkers().size() - 1);
		// Its title has the same pipe-separated form as the station titles, with the searched
		// address as the last part.
		assertEquals("1|99999999|316 N Academy St Cary", destination.getTitle());
		assertEquals(35.79154, destination.getPosition().latitude, 1e-6);
		// One polyline with two points is expected; point 1's longitude matches the geocoded
		// destination.
		assertEquals(1, map.mMap.getPolylines().size());
		assertEquals(2, map.routePolyline.getPoints().size());
		assertEquals(-78.78112, map.routePolyline.getPoints().get(1).longitude, 1e-5);
		// The address and the route are persisted in the shared preferences under destinationStr,
		// road_1_end and road_1.
		assertEquals("316 N Academy St Cary", ListScreenTest.prefs().getString("destinationStr", null));
		assertTrue(ListScreenTest.prefs().getString("road_1_end", "").contains("35791540"));
		assertTrue(ListScreenTest.prefs().getString("road_1", "").contains("mRouteHigh"));
		// the search marker opens no details
		tapMarker(map.getSupportFragmentManager().findFragmentById(R.id.map).getView(), "99999999");
		infoWindow(map).performClick();
		assertEquals(null, shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void unknownAddressSaysSo() throws Exception {
		MarkerDemoActivity map = map(true);
		// A successful search comes first, so there is a destination marker to keep; the marker
		// count after it is the baseline.
		searchFor(map, "316 N Academy St Cary");
		int markers = map.mMap.getMarkers().size();
		searchFor(map, "1 Nowhere Lane Atlantis");
		// The failure shows two toasts: the latest says the address is not reachable, and an
		// earlier one says it was not found.
		assertEquals("Address not reachable.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("Address not found."));
		// The failed search adds no marker, keeps the earlier destination, and leaves the screen
		// open.
		assertEquals(markers, map.mMap.getMarkers().size());
		assertFalse(map.isFinishing());
	}

	@Test
	public void zoomEntriesMoveTheCamera() throws Exception {
		MarkerDemoActivity map = map(true);
		// The fitted camera is saved so that Map Zoom can be checked to return to its zoom.
		CameraPosition fitted = map.mMap.getCameraPosition();
		// A fix at the user's point heading 350 degrees gives Location Zoom a position and a
		// bearing to use.
		fix(map, Host.RALEIGH_LAT, Host.RALEIGH_LON, 350);
		map.findViewById(R.id.thirdIconView).performClick();
		assertTrue(Host.choose(map, "Location Zoom"));
		CameraPosition near = map.mMap.getCameraPosition();
		// Location Zoom puts the camera on the fix at zoom 16 and tilt 90, taking the fix's
		// bearing.
		assertEquals(16f, near.zoom, 0);
		assertEquals(90f, near.tilt, 0);
		assertEquals(350f, near.bearing, 0);
		assertEquals(Host.RALEIGH_LAT, near.target.latitude, 1e-6);
		// a heading 2 degrees off the camera's (across north) leaves the camera where it is
		fix(map, 35.78, -78.64, 352);
		assertEquals(Host.RALEIGH_LAT, map.mMap.getCameraPosition().target.latitude, 1e-6);
		// A heading of 20, which is 30 degrees from 350 across north, does move the camera to the
		// new fix.
		fix(map, 35.78, -78.64, 20);
		assertEquals(35.78, map.mMap.getCameraPosition().target.latitude, 1e-6);
		map.findViewById(R.id.thirdIconView).performClick();
		assertTrue(Host.choose(map, "Map Zoom"));
		assertEquals(fitted.zoom, map.mMap.getCameraPosition().zoom, 0);
		map.findViewById(R.id.thirdIconView).performClick();
		// Choosing Refresh finishes the map screen.
		assertTrue(Host.choose(map, "Refresh"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void locationZoomBeforeTheFirstFixWaits() throws Exception {
		// With no last fix, the screen has no position when Location Zoom is chosen.
		MarkerDemoActivity map = map(false);
		map.findViewById(R.id.thirdIconView).performClick();
		assertTrue(Host.choose(map, "Location Zoom"));
		assertEquals("My location is still processing...", ShadowToast.getTextOfLatestToast());
		// The first fix then reaches the screen, and its tracking text reports the location as
		// present.
		fix(map, 35.78, -78.64, 90);
		assertTrue(((TextView) map.findViewById(R.id.infoTextTrackingFragmentTextViewOld)).getText().toString().contains("My Location:  YES"));
	}

	@Test
	public void iconsSwap() throws Exception {
		MarkerDemoActivity map = map(true);
		// Host.image gives the drawable resource each image view was created from.
		assertEquals(R.drawable.btn_search, Host.image(map.findViewById(R.id.thirdIconView)));
		assertEquals(R.drawable.btn_map, Host.image(map.firstIconView));
		// Clicking the first icon hides it (GONE) and shows the second; clicking the second
		// reverses that.
		map.firstIconView.performClick();
		assertEquals(R.drawable.btn_list, Host.image(map.secondIconView));
		assertEquals(View.GONE, map.firstIconView.getVisibility());
		assertEquals(View.VISIBLE, map.secondIconView.getVisibility());
		map.secondIconView.performClick();
		assertEquals(View.VISIBLE, map.firstIconView.getVisibility());
		assertEquals(View.GONE, map.secondIconView.getVisibility());
	}

	@Test
	public void offlineWithAnArchiveOpensTheOfflineMap() throws Exception {
		// StartScreenTest.archive puts an NCW.mbtiles file in place and the host is offline, so
		// the screen is expected to hand over to the offline map.
		StartScreenTest.archive("NCW.mbtiles");
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, false, true);
		MarkerDemoActivity map = Robolectric.buildActivity(MarkerDemoActivity.class,
				ListScreenTest.withPosition(MarkerDemoActivity.class)).setup().get();
		Host.settle();
		// The next started intent targets MapActivityOffline and carries the longitude as a
		// string, and the Google map screen then finishes itself.
		Intent offline = shadowOf(map).getNextStartedActivity();
		assertNotNull(offline);
		assertEquals(MapActivityOffline.class.getName(), offline.getComponent().getClassName());
		assertEquals("-78.6382", offline.getStringExtra("user_longitude"));
		assertTrue(map.isFinishing());
	}
}
