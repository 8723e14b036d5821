/*
 * Robolectric tests for MapActivityOffline, opened offline at Raleigh as the start screen opens
 * it. archive() writes an .mbtiles SQLite file of blank tiles at the path StartScreenTest.archive
 * gives, and saveRoute() stores a route in the preferences as Gson JSON. Both must exist before
 * map() builds the activity, which reads them at setup. Tests then inspect the station, itinerary
 * and road marker overlays, and drive the action menu through action().
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline map over an .mbtiles archive that the test makes, opened as the start screen opens it
 * when there is no connection.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
	/**
	 * Kept so that a test can pause and resume the same map around a settings change.
	 */
	private ActivityController<MapActivityOffline> controller;

	/**
	 * Web Mercator tile column: longitude -180..180 is scaled to 0..2^zoom; for example, -78.6382
	 * at zoom 12 gives 101.3618 / 360 × 4096 ≈ 1153.3, so column 1153.
	 */
	static int tileX(double lon, int zoom) {
		return (int) Math.floor((lon + 180) / 360 * (1 << zoom));
	}

	/**
	 * Web Mercator tile row, counted from the north edge; 35.7796 at zoom 12 gives about 0.3934 ×
	 * 4096 ≈ 1611.5, so row 1611.
	 */
	static int tileY(double lat, int zoom) {
		double r = Math.toRadians(lat);
		return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << zoom));
	}

	/** An archive of 256-px PNG tiles around Raleigh at zooms 8 to 16 (rows counted from the south). */
	static File archive(String name) throws Exception {
		// The old file is deleted first, so each run writes into an empty database.
		File file = StartScreenTest.archive(name);
		file.delete();
		// One blank image is encoded once and stored for every tile.
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		// A 3 by 3 block of tiles around Raleigh at each of the nine zooms, 81 rows in all.
		for (int z = 8; z <= 16; z++) {
			int x = tileX(Host.RALEIGH_LON, z), y = tileY(Host.RALEIGH_LAT, z);
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					// The .mbtiles rows count from the south, so the row is flipped: at zoom 12,
					// row 1611 is stored as 4095 − 1611 = 2484.
					db.execSQL("INSERT INTO tiles VALUES (?, ?, ?, ?)",
							new Object[] { z, x + dx, (1 << z) - 1 - (y + dy), png.toByteArray() });
				}
			}
		}
		db.close();
		return file;
	}

	/**
	 * The host is prepared without a connection, so the map is built in its offline state.
	 */
	private MapActivityOffline map() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, false, false);
		controller = Robolectric.buildActivity(MapActivityOffline.class, ListScreenTest.withPosition(MapActivityOffline.class)).setup();
		Host.settle();
		return controller.get();
	}

	/**
	 * Linear search by marker title; returns null when no station has that name.
	 */
	private static ExtendedOverlayItem station(MapActivityOffline map, String name) {
		for (int i = 0; i < map.stationNodeMarkers.size(); i++) {
			if (map.stationNodeMarkers.getItem(i).getTitle().equals(name)) {
				return (ExtendedOverlayItem) map.stationNodeMarkers.getItem(i);
			}
		}
		return null;
	}

	/**
	 * Two archives exist, and the prefOfflineMap setting picks the second one.
	 */
	@Test
	public void mapOpensOverTheArchiveWithTilesFromIt() throws Exception {
		archive("NC1.mbtiles");
		File chosen = archive("NCC.mbtiles");
		ListScreenTest.prefs().edit().putString("prefOfflineMap", chosen.getPath()).commit();
		MapActivityOffline map = map();
		assertEquals(chosen, map.offlineFile);
		assertTrue(new GeoPoint(Host.RALEIGH_LAT, Host.RALEIGH_LON).distanceTo(map.mapView.getMapCenter()) < 50);
		assertEquals(12, map.mapView.getZoomLevel());
		MapTile tile = new MapTile(12, tileX(Host.RALEIGH_LON, 12), tileY(Host.RALEIGH_LAT, 12));
		// Tiles load in the background, so the check polls up to 100 times, 20 ms apart.
		for (int i = 0; i < 100 && map.mapView.getTileProvider().getMapTile(tile) == null; i++) {
			Host.settle();
			Thread.sleep(20);
		}
		assertNotNull(map.mapView.getTileProvider().getMapTile(tile));
		// a tile the archive does not hold stays empty
		assertNull(map.mapView.getTileProvider().getMapTile(new MapTile(12, 0, 0)));
	}

	/**
	 * With no archive, a dialog names the downloads folder and the activity stays open.
	 */
	@Test
	public void noArchiveNamesTheDownloadFolder() throws Exception {
		MapActivityOffline map = map();
		AlertDialog dialog = null;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && "Default download location".equals(shadowOf((AlertDialog) shown).getTitle().toString())) {
				dialog = (AlertDialog) shown;
			}
		}
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()));
		assertTrue(dialog.isShowing());
		assertFalse(map.isFinishing());
	}

	/**
	 * Default settings put three stations on the map.
	 */
	@Test
	public void stationBubbleOpensDetails() throws Exception {
		archive("NC1.mbtiles");
		MapActivityOffline map = map();
		assertEquals(3, map.stationNodeMarkers.size());
		ExtendedOverlayItem gd = station(map, "Five Points Fuel");
		assertEquals(R.drawable.station_gas_diesel, shadowOf(gd.getMarker(0)).getCreatedFromResId());
		ExtendedOverlayItem capital = station(map, "Capital Mart");
		// Tapping a marker opens its bubble, which shows the description and phone, plus a Details
		// button that starts the station's details screen.
		OnlineMapTest.tapMarker(map.mapView, capital, 0);
		assertTrue(Host.texts(map.mapView).contains("Capital Mart\nGas Nozzles: 8\nPermanent Generator: Yes\nPre-Wired: No\n\n919-555-0101\nDetails\n"));
		assertTrue(Host.click(map.mapView, "Details"));
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(SinglePlaceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("reference"));
		assertEquals("35.7796", details.getStringExtra("user_latitude"));
	}

	@Test
	public void stationsOfAnyFuelCodeAndWithoutDieselCountsShow() throws Exception {
		archive("NC1.mbtiles");
		// Adds a renewable-diesel station and blanks the diesel counts of stations 103 and 105.
		Host.stations(Host.RENEWABLE_DIESEL, "UPDATE alt_fuel_main SET DieselPumps = NULL WHERE _id IN (103, 105)");
		ListScreenTest.prefs().edit().putString("prefSearchFuel", "All fuel types").putString("prefSearchRadius", "10").commit();
		MapActivityOffline map = map();
		assertEquals(R.drawable.station_electrical, shadowOf(station(map, "Raleigh Renewable Diesel").getMarker(0)).getCreatedFromResId());
		// A missing diesel count shows as "unknown" instead of leaving the line out.
		assertTrue(station(map, "Five Points Fuel").getDescription().startsWith("Gas Nozzles: 6\nDiesel Nozzles: unknown\n"));
		assertTrue(station(map, "Garner Truck Stop").getDescription().startsWith("Diesel Nozzles: unknown\n"));
		action(map, "Refresh");
		// The marker icon chosen for this station is the same after Refresh.
		assertEquals(R.drawable.station_electrical, shadowOf(station(map, "Raleigh Renewable Diesel").getMarker(0)).getCreatedFromResId());
	}

	/** A road saved as the online screens save it. */
	static void saveRoute() {
		ArrayList<GeoPoint> via = new ArrayList<GeoPoint>();
		via.add(new GeoPoint(35.79, -78.66));
		ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
		waypoints.add(new GeoPoint(Host.RALEIGH_LAT, Host.RALEIGH_LON));
		waypoints.addAll(via);
		waypoints.add(new GeoPoint(35.80, -78.62));
		// Start, one via point and end make a road with three nodes.
		MyRoad road = new MyGoogleRoadManager().getRoad(waypoints);
		Gson gson = new Gson();
		ListScreenTest.prefs().edit().putString("road_1", gson.toJson(road))
				.putString("road_1_start", gson.toJson(waypoints.get(0))).putString("road_1_via", gson.toJson(via))
				.putString("road_1_end", gson.toJson(waypoints.get(2))).commit();
	}

	@Test
	public void savedRouteIsShownAndItsBubblesClose() throws Exception {
		archive("NC1.mbtiles");
		// The route is computed inside saveRoute, so the host is prepared first; the saved keys
		// survive the second prepare in map(), as the marker counts show.
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, false, false);
		saveRoute();
		MapActivityOffline map = map();
		assertEquals(3, map.itineraryMarkers.size());
		assertEquals(3, map.roadNodeMarkers.size());
		assertTrue(map.mapView.getOverlays().contains(map.roadOverlay));
		assertEquals("3.8 mi, 7 min", ((TextView) map.findViewById(R.id.routeInfo)).getText().toString());
		ExtendedOverlayItem via = (ExtendedOverlayItem) map.itineraryMarkers.getItem(1);
		OnlineMapTest.tapMarker(map.mapView, via, 0);
		assertEquals(1, map.itineraryMarkers.getBubbledItemId());
		assertTrue(Host.texts(map.mapView).contains("Via point\n"));
		// Delete closes the via bubble but leaves all three itinerary markers in place.
		assertTrue(Host.click(map.mapView, "Delete"));
		assertEquals(-1, map.itineraryMarkers.getBubbledItemId());
		assertEquals(3, map.itineraryMarkers.size());
	}

	/**
	 * The route button opens the action menu; Host.choose picks the entry by its title, and
	 * settling lets the chosen work finish.
	 */
	private static void action(MapActivityOffline map, String entry) throws Exception {
		map.findViewById(R.id.route).performClick();
		assertTrue(entry, Host.choose(map, entry));
		Host.settle();
	}

	@Test
	public void actionModeEntries() throws Exception {
		archive("NC1.mbtiles");
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, false, false);
		saveRoute();
		// favourites stored while favourites-only was never set
		ListScreenTest.prefs().edit().putString("prefFavorites", "101").commit();
		MapActivityOffline map = map();
		action(map, "Route Directions");
		Intent steps = shadowOf(map).getNextStartedActivity();
		assertEquals(MyRouteActivity.class.getName(), steps.getComponent().getClassName());
		assertEquals(3, ((MyRoad) steps.getParcelableExtra("ROAD")).mNodes.size());

		// The first toggle drops the road and its itinerary overlay; the second one restores them
		// from the saved keys.
		action(map, "Show/Hide Route");
		assertNull(map.mRoad);
		assertFalse(map.mapView.getOverlays().contains(map.itineraryMarkers));
		action(map, "Show/Hide Route");
		assertEquals(3, map.itineraryMarkers.size());
		assertTrue(map.mapView.getOverlays().contains(map.itineraryMarkers));

		// Hiding stations clears both the place data and the markers; showing them again reloads
		// the three.
		action(map, "Show/Hide Stations");
		assertNull(map.places);
		assertEquals(0, map.stationNodeMarkers.size());
		action(map, "Show/Hide Stations");
		assertEquals(3, map.stationNodeMarkers.size());

		action(map, "Settings");
		assertEquals(UserSettingActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
		// A 20-mile gasoline search gives four stations; the favourites entry is ignored because
		// favourites-only is unset.
		ListScreenTest.prefs().edit().putString("prefSearchRadius", "20").putString("prefSearchFuel", "Gasoline")
				.putString("prefFavorites", "101,102").commit();
		controller.resume();
		Host.settle();
		assertEquals(4, map.stationNodeMarkers.size());

		action(map, "Refresh");
		assertEquals(4, map.stationNodeMarkers.size());
		assertTrue(map.mapView.getOverlays().contains(map.stationNodeMarkers));
	}

	/**
	 * With no saved route, hiding and then showing adds no overlay.
	 */
	@Test
	public void showingARouteThatWasNeverSavedStacksNothing() throws Exception {
		archive("NC1.mbtiles");
		MapActivityOffline map = map();
		int overlays = map.mapView.getOverlays().size();
		action(map, "Show/Hide Route");
		action(map, "Show/Hide Route");
		assertEquals(overlays, map.mapView.getOverlays().size());
	}

	@Test
	public void panelImagesSwapLocationFollowsAndBackReleases() throws Exception {
		archive("NC1.mbtiles");
		MapActivityOffline map = map();
		assertEquals(R.drawable.btn_menu, Host.image(map.findViewById(R.id.route)));
		assertEquals(R.drawable.btn_fuel, Host.image(map.fuelButton));
		// The fuel button hides itself and shows the clear button, and the clear button brings the
		// fuel button back.
		map.fuelButton.performClick();
		assertEquals(R.drawable.btn_clear, Host.image(map.clearButton));
		assertEquals(View.VISIBLE, map.clearButton.getVisibility());
		assertEquals(View.INVISIBLE, map.fuelButton.getVisibility());
		map.clearButton.performClick();
		assertEquals(View.VISIBLE, map.fuelButton.getVisibility());

		assertTrue(map.locationOverlay.isMyLocationEnabled() && map.locationOverlay.isFollowLocationEnabled());
		LocationManager manager = (LocationManager) map.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(Host.location(LocationManager.GPS_PROVIDER, 35.80, -78.64));
		// Two seconds of main-looper time and one drawn frame let the follow mode centre the map
		// on the new fix.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		OnlineMapTest.frame(map.mapView);
		assertTrue(new GeoPoint(35.80, -78.64).distanceTo(map.mapView.getMapCenter()) < 50);

		// Back is handled and closes the map, releasing the tile providers and the location
		// updates.
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(map.isFinishing());
		assertNull(map.tileProviderArray);
		assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(map));
	}
}
