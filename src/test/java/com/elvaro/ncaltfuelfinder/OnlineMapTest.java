/*
 * Robolectric tests drive MapActivityAdvanced the way a user would, starting it at Raleigh with
 * the position extras from ListScreenTest.withPosition. They check the screen through the
 * activity's own overlays and lists: stationNodeMarkers, itineraryMarkers, roadNodeMarkers,
 * viaPoints and the info text. touch turns a geographic point into finger events: it draws a
 * frame, converts the point to view pixels, and dispatches down and up, holding for a long press.
 * tapMarker, longPressMenu, routedToCapitalMart and action build on touch, and each helper ends
 * with Host.settle before anything is asserted.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The online map, opened as the start screen's Map button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMapTest {
	/**
	 * Kept from map() so a test can pause and resume the same activity around a preference edit,
	 * which is how the activity's resume path sees the change.
	 */
	private ActivityController<MapActivityAdvanced> controller;

	/**
	 * The third and fourth prepare arguments are online and maps, as StartApp passes them: online
	 * here, with no Google Maps app; setup() carries the activity through create, start and resume
	 * before settling.
	 */
	private MapActivityAdvanced map() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, false);
		controller = Robolectric.buildActivity(MapActivityAdvanced.class, ListScreenTest.withPosition(MapActivityAdvanced.class)).setup();
		Host.settle();
		return controller.get();
	}

	/** A finger on the map at the point, dx pixels right of it and dy below; held for a long press. */
	static void touch(MapView map, IGeoPoint point, int dx, int dy, boolean hold) throws Exception {
		// a frame is drawn first, as the user sees the map before touching it: it places the markers
		frame(map);
		// Converts world pixels to view pixels, taking the scroll position as the view's centre. A
		// point 10 px right of it in a 480 px wide view lands at x = 250, before dx is added.
		Point p = map.getProjection().toMapPixels(point, null);
		float x = p.x - map.getScrollX() + map.getWidth() / 2f + dx, y = p.y - map.getScrollY() + map.getHeight() / 2f + dy;
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, while the up event's time is read afresh, so after a
		// hold it is about 1000 ms later.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold) {
			// Advancing the main looper's clock by a second runs whatever the down event posted
			// for a long press, since that is past the platform's long-press timeout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	/** Draws a frame of the map, which moves it on to where it scrolls. */
	static void frame(MapView map) {
		map.computeScroll();
		// The bitmap has the view's current size, so the map must already be laid out; a width or
		// height of 0 makes createBitmap throw.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A tap on the marker's image, which stands above its point; dx pixels right of its middle. */
	static void tapMarker(MapView map, ExtendedOverlayItem item, int dx) throws Exception {
		// dy is minus half the marker's height, so the touch lands on the image's middle: a 40 px
		// high marker is touched 20 px above its point.
		touch(map, item.getPoint(), dx, -item.getMarker(0).getIntrinsicHeight() / 2, false);
	}

	/**
	 * Looks up a marker by its title and returns the first match, or null. Tests dereference the
	 * result at once, so a wrong name fails with a NullPointerException.
	 */
	static ExtendedOverlayItem station(MapActivityAdvanced map, String name) {
		for (int i = 0; i < map.stationNodeMarkers.size(); i++) {
			if (map.stationNodeMarkers.getItem(i).getTitle().equals(name)) {
				return (ExtendedOverlayItem) map.stationNodeMarkers.getItem(i);
			}
		}
		return null;
	}

	private static String info(Activity map) {
		return ((TextView) map.findViewById(R.id.info)).getText().toString();
	}

	@Test
	public void mapOpensWithTheStationsInRange() throws Exception {
		MapActivityAdvanced map = map();
		// Three markers with the default search settings;
		// settingsChangeReloadsStationsAndRefreshRestarts sees four after widening the radius.
		assertEquals(3, map.stationNodeMarkers.size());
		ExtendedOverlayItem gd = station(map, "Five Points Fuel");
		// Description order: gas and diesel nozzle counts, generator, pre-wired, a blank line,
		// then the phone.
		assertEquals("Gas Nozzles: 6\nDiesel Nozzles: 2\nPermanent Generator: Yes\nPre-Wired: Yes\n\n919-555-0103", gd.getDescription());
		assertEquals(R.drawable.station_gas_diesel, shadowOf(gd.getMarker(0)).getCreatedFromResId());
		// distanceTo gives metres, so the map opened centred within 20 m of the starting position.
		assertTrue(new GeoPoint(Host.RALEIGH_LAT, Host.RALEIGH_LON).distanceTo(map.mapView.getMapCenter()) < 20);
		int locationOverlays = 0;
		for (Overlay overlay : map.mapView.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) locationOverlays++;
		}
		assertEquals(1, locationOverlays);
	}

	@Test
	public void stationsOfAnyFuelCodeAndWithoutDieselCountsShow() throws Exception {
		// The SQL clears the diesel counts of stations 103 and 105, whose descriptions then read
		// "unknown" instead of a number.
		Host.stations(Host.RENEWABLE_DIESEL, "UPDATE alt_fuel_main SET DieselPumps = NULL WHERE _id IN (103, 105)");
		ListScreenTest.prefs().edit().putString("prefSearchFuel", "All fuel types").putString("prefSearchRadius", "10").commit();
		MapActivityAdvanced map = map();
		assertEquals(R.drawable.station_electrical, shadowOf(station(map, "Raleigh Renewable Diesel").getMarker(0)).getCreatedFromResId());
		assertTrue(station(map, "Five Points Fuel").getDescription().startsWith("Gas Nozzles: 6\nDiesel Nozzles: unknown\n"));
		assertTrue(station(map, "Garner Truck Stop").getDescription().startsWith("Diesel Nozzles: unknown\n"));
		action(map, "Show/Hide Stations");
		action(map, "Show/Hide Stations");
		assertEquals(R.drawable.station_electrical, shadowOf(station(map, "Raleigh Renewable Diesel").getMarker(0)).getCreatedFromResId());
	}

	@Test
	public void favouritesOnlyTurnedOnAfterTheFirstFavouriteRestarts() throws Exception {
		MapActivityAdvanced map = map();
		// Edited while paused, so the change is seen on resume.
		controller.pause();
		ListScreenTest.prefs().edit().putString("prefFavorites", "101").putString("prefFavoriteOnly", "Yes").commit();
		controller.resume();
		assertTrue(map.isFinishing());
	}

	@Test
	public void stationBubbleOpensDetails() throws Exception {
		MapActivityAdvanced map = map();
		ExtendedOverlayItem station = station(map, "Capital Mart");
		tapMarker(map.mapView, station, 0);
		// getBubbledItemId is the index of the item whose bubble is open, so the tapped marker's
		// bubble is the one showing.
		assertEquals(station, map.stationNodeMarkers.getItem(map.stationNodeMarkers.getBubbledItemId()));
		// The root view of the Details button is the bubble's layout, whose texts are checked
		// next.
		View bubble = map.mapView.findViewById(R.id.btnStationDetails).getRootView();
		// Texts in layout order: title, description, then the two button labels.
		assertTrue(Host.texts(bubble).contains("Capital Mart\nGas Nozzles: 8\nPermanent Generator: Yes\nPre-Wired: No\n\n919-555-0101\nDetails\nRoute To\n"));
		assertTrue(Host.click(map.mapView, "Details"));
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(SinglePlaceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("reference"));
		assertEquals("1.00", details.getStringExtra("dist"));
	}

	private static MapActivityAdvanced routedToCapitalMart(MapActivityAdvanced map) throws Exception {
		tapMarker(map.mapView, station(map, "Capital Mart"), 0);
		assertTrue(Host.click(map.mapView, "Route To"));
		Host.settle();
		return map;
	}

	@Test
	public void routeToAStationDrawsAndSavesTheRoad() throws Exception {
		MapActivityAdvanced map = routedToCapitalMart(map());
		assertTrue(map.mapView.getOverlays().contains(map.roadOverlay));
		assertEquals(2, map.roadNodeMarkers.size());
		assertEquals("Step 1", map.roadNodeMarkers.getItem(0).getTitle());
		assertEquals("1.0 mi, 2 min", info(map));
		// The road is saved as JSON under road_1. mDuration is osmdroid's road duration in
		// seconds, 116 s, shown above rounded to 2 min. road_1_end holds 35.79408 as microdegrees.
		String saved = ListScreenTest.prefs().getString("road_1", "");
		assertTrue(saved, saved.contains("\"mDuration\":116"));
		assertTrue(ListScreenTest.prefs().getString("road_1_end", "").contains("35794080"));
	}

	@Test
	public void savedRouteIsRestored() throws Exception {
		routedToCapitalMart(map());
		// Tears the first activity down fully, so the new one can only get the route from what was
		// saved.
		controller.pause().stop().destroy();
		MapActivityAdvanced map = Robolectric.buildActivity(MapActivityAdvanced.class,
				ListScreenTest.withPosition(MapActivityAdvanced.class)).setup().get();
		Host.settle();
		assertEquals(new GeoPoint(35.79408, -78.6382), map.destinationPoint);
		assertEquals(2, map.itineraryMarkers.size());
		assertEquals("1.0 mi, 2 min", info(map));
	}

	private static void longPressMenu(MapActivityAdvanced map, GeoPoint point, String entry) throws Exception {
		touch(map.mapView, point, 0, 0, true);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Host.click(menu.getWindow().getDecorView(), entry));
		Host.settle();
	}

	@Test
	public void longPressSetsDestinationAndViaPointsThatStepMarkersAndBubblesShow() throws Exception {
		MapActivityAdvanced map = map();
		// A destination alone gives start and destination markers and a two-node road.
		longPressMenu(map, new GeoPoint(35.80, -78.62), "Set as destination");
		assertEquals(2, map.itineraryMarkers.size());
		assertEquals(2, map.roadNodeMarkers.size());
		// The via point adds a third marker and node, and the route grows to 3.8 mi.
		longPressMenu(map, new GeoPoint(35.79, -78.66), "Add as via point");
		assertEquals(1, map.viaPoints.size());
		assertEquals(1, map.viaPointsTemp.size());
		assertEquals(3, map.itineraryMarkers.size());
		assertEquals(3, map.roadNodeMarkers.size());
		assertTrue(info(map), info(map).startsWith("3.8 mi"));

		// a step marker's bubble: instruction, length and duration, the turn's image; the step
		// starts at the via point, whose marker covers the step marker's middle
		ExtendedOverlayItem step = (ExtendedOverlayItem) map.roadNodeMarkers.getItem(1);
		tapMarker(map.mapView, step, 16);
		assertEquals(1, map.roadNodeMarkers.getBubbledItemId());
		assertTrue(Host.texts(map.mapView).contains("Step 2\nTurn right and head east\n2.3 mi, 5 min\n"));
		assertNotNull(step.getImage());

		// the via point's bubble deletes it and routes again
		ExtendedOverlayItem via = null;
		for (int i = 0; i < map.itineraryMarkers.size(); i++) {
			// The via marker is taken to be the itinerary marker whose related object is Integer
			// 0; if several matched, the last one found would be used.
			if (Integer.valueOf(0).equals(((ExtendedOverlayItem) map.itineraryMarkers.getItem(i)).getRelatedObject())) {
				via = (ExtendedOverlayItem) map.itineraryMarkers.getItem(i);
			}
		}
		tapMarker(map.mapView, via, 0);
		assertTrue(Host.click(map.mapView, "Delete"));
		Host.settle();
		// Deleting empties both via lists and routes again, back to two markers and two nodes.
		assertEquals(0, map.viaPoints.size());
		assertEquals(0, map.viaPointsTemp.size());
		assertEquals(2, map.itineraryMarkers.size());
		assertEquals(2, map.roadNodeMarkers.size());

		longPressMenu(map, new GeoPoint(35.78, -78.60), "Set as departure");
		// The departure is set where pressed, within 20 m, and the route shortens to 1.8 mi.
		assertTrue(new GeoPoint(35.78, -78.60).distanceTo(map.startPoint) < 20);
		assertTrue(info(map), info(map).startsWith("1.8 mi"));
	}

	/**
	 * The menu button opens a list of actions, and Host.choose picks one by its text; the
	 * assertion message names the entry when it is missing.
	 */
	private static void action(MapActivityAdvanced map, String entry) throws Exception {
		map.findViewById(R.id.maps_pins_locate).performClick();
		assertTrue(entry, Host.choose(map, entry));
		Host.settle();
	}

	@Test
	public void routeDirectionsReturnsThePickedStep() throws Exception {
		MapActivityAdvanced map = routedToCapitalMart(map());
		action(map, "Route Directions");
		// Started for a result; the test then runs RouteActivity itself on that same intent.
		Intent steps = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(RouteActivity.class.getName(), steps.getComponent().getClassName());
		RouteActivity list = Robolectric.buildActivity(RouteActivity.class, steps).setup().get();
		// Picking row 1 finishes the list, and receiveResult hands its result back, which opens
		// the bubble of step index 1.
		shadowOf((android.widget.ListView) list.findViewById(R.id.listView)).performItemClick(1);
		assertTrue(list.isFinishing());
		shadowOf(map).receiveResult(steps, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(1, map.roadNodeMarkers.getBubbledItemId());
	}

	@Test
	public void showHideRouteAndStations() throws Exception {
		MapActivityAdvanced map = routedToCapitalMart(map());
		action(map, "Show/Hide Route");
		// Hiding the route drops mRoad, the road overlay and all itinerary markers.
		assertEquals(null, map.mRoad);
		assertFalse(map.mapView.getOverlays().contains(map.roadOverlay));
		assertEquals(0, map.itineraryMarkers.size());
		// points set while the route is hidden show at once
		longPressMenu(map, new GeoPoint(35.80, -78.62), "Set as destination");
		// Only the destination marker is there until the route is shown again, which adds the
		// start marker and the road overlay.
		assertTrue(map.mapView.getOverlays().contains(map.itineraryMarkers));
		assertEquals(1, map.itineraryMarkers.size());
		action(map, "Show/Hide Route");
		assertEquals(2, map.itineraryMarkers.size());
		assertTrue(map.mapView.getOverlays().contains(map.roadOverlay));

		action(map, "Show/Hide Stations");
		// Hiding stations sets places to null and removes their overlay; showing them reloads all
		// three.
		assertEquals(null, map.places);
		assertFalse(map.mapView.getOverlays().contains(map.stationNodeMarkers));
		action(map, "Show/Hide Stations");
		assertEquals(3, map.stationNodeMarkers.size());
		assertTrue(map.mapView.getOverlays().contains(map.stationNodeMarkers));
	}

	@Test
	public void settingsChangeReloadsStationsAndRefreshRestarts() throws Exception {
		MapActivityAdvanced map = map();
		action(map, "Settings");
		assertEquals(UserSettingActivity.class.getName(), shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
		controller.pause();
		// Radius 50 with Gasoline, seen on resume, reloads the markers to four.
		ListScreenTest.prefs().edit().putString("prefSearchRadius", "50").putString("prefSearchFuel", "Gasoline").commit();
		controller.resume();
		Host.settle();
		assertEquals(4, map.stationNodeMarkers.size());
		// Refresh restarts the screen: it finishes and starts a new MapActivityAdvanced.
		action(map, "Refresh");
		assertTrue(map.isFinishing());
		assertEquals(MapActivityAdvanced.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchedAddressBecomesTheDestination() throws Exception {
		MapActivityAdvanced map = map();
		((EditText) map.findViewById(R.id.search_edit)).setText("100 Fayetteville St Raleigh");
		map.findViewById(R.id.search_button).performClick();
		Host.settle();
		// The geocoded address becomes the destination, 0.2 mi away, shown as 0 min.
		assertEquals(new GeoPoint(35.77642, -78.63906), map.destinationPoint);
		assertEquals("0.2 mi, 0 min", info(map));

		((EditText) map.findViewById(R.id.search_edit)).setText("1 Nowhere Lane Atlantis");
		map.findViewById(R.id.search_button).performClick();
		Host.settle();
		// An address that is not found only shows a toast, and the earlier destination stays.
		assertEquals("Address not reachable.", ShadowToast.getTextOfLatestToast());
		assertEquals(new GeoPoint(35.77642, -78.63906), map.destinationPoint);
	}

	@Test
	public void enterInTheOtherFieldAddsAViaPoint() throws Exception {
		MapActivityAdvanced map = map();
		longPressMenu(map, new GeoPoint(35.80, -78.62), "Set as destination");
		EditText via = (EditText) map.findViewById(R.id.autoCompleteTextView1);
		via.setText("316 N Academy St Cary");
		// Enter in the second field geocodes its text and adds it as a via point, giving three
		// itinerary markers.
		via.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.settle();
		assertEquals(1, map.viaPoints.size());
		assertEquals(new GeoPoint(35.79154, -78.78112), map.viaPoints.get(0));
		assertEquals(3, map.itineraryMarkers.size());

		via.setText("1 Nowhere Lane Atlantis");
		via.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.settle();
		assertEquals(1, map.viaPoints.size());
	}

	@Test
	public void panelImagesSwap() throws Exception {
		MapActivityAdvanced map = map();
		assertEquals(R.drawable.btn_menu, Host.image(map.findViewById(R.id.maps_pins_locate)));
		assertEquals(R.drawable.btn_show, Host.image(map.zoomInView));
		// The show button hides itself and shows the hide button; the hide button swaps them back.
		map.zoomInView.performClick();
		assertEquals(R.drawable.btn_hide, Host.image(map.zoomOutView));
		assertEquals(View.VISIBLE, map.zoomOutView.getVisibility());
		assertEquals(View.INVISIBLE, map.zoomInView.getVisibility());
		map.zoomOutView.performClick();
		assertEquals(View.VISIBLE, map.zoomInView.getVisibility());
		assertEquals(View.INVISIBLE, map.zoomOutView.getVisibility());
	}

	@Test
	public void offlineWithAnArchiveOpensTheOfflineMap() throws Exception {
		StartScreenTest.archive("NC1.mbtiles");
		// Offline with an archive in Downloads, the online map hands over to MapActivityOffline
		// with the position as strings and finishes.
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, false, false);
		MapActivityAdvanced map = Robolectric.buildActivity(MapActivityAdvanced.class,
				ListScreenTest.withPosition(MapActivityAdvanced.class)).setup().get();
		Host.settle();
		Intent offline = shadowOf(map).getNextStartedActivity();
		assertEquals(MapActivityOffline.class.getName(), offline.getComponent().getClassName());
		assertEquals("35.7796", offline.getStringExtra("user_latitude"));
		assertTrue(map.isFinishing());
	}
}
