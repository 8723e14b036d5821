/*
 * Robolectric tests for the station list (MainActivity), a station's details page
 * (SinglePlaceActivity) and the route step list (MyRouteActivity), all positioned at Raleigh. Each
 * test first writes its settings into the default shared preferences. It then builds a screen
 * through list() or details(), which call Host.prepare before the build and Host.settle after it.
 * Last, it reads the rendered rows, dialogs or started intents. Settings changed while a screen is
 * open are committed between controller.pause() and controller.resume(), which is how a return
 * from the settings screen is replayed.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The station list, the station details and the route step list.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * Set only by list(), so that a test can pause and resume that same list activity around a
	 * preferences change.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * Position extras are passed as strings, the way the screens receive them; OfflineMapTest also
	 * uses this to open its map at Raleigh.
	 */
	static Intent withPosition(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("user_latitude", Double.toString(Host.RALEIGH_LAT))
				.putExtra("user_longitude", Double.toString(Host.RALEIGH_LON));
	}

	/**
	 * The same store the screens read, so an edit committed here applies at the next setup or
	 * resume of a screen.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The host is prepared with the given connection and map flags before the build; Host.settle
	 * afterwards lets the posted loading finish, so the list is filled before any assertion.
	 */
	private MainActivity list(boolean online, boolean maps) throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, online, maps);
		controller = Robolectric.buildActivity(MainActivity.class, withPosition(MainActivity.class)).setup();
		Host.settle();
		return controller.get();
	}

	/**
	 * populateItems makes the ListView create a child for each adapter item, which getChildCount
	 * then sees; each row's texts become one line with newlines turned into '|', so "Capital
	 * Mart", its address and "1.00" read "Capital Mart|100 Glenwood Ave Raleigh|1.00|".
	 */
	static String rows(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(Host.texts(list.getChildAt(i)).replace('\n', '|')).append('\n');
		}
		return out.toString();
	}

	/**
	 * Always opened without the map flag and with a fixed "dist" of "4.00", which the page shows
	 * as given ("Distance: 4.00") instead of measuring it.
	 */
	private SinglePlaceActivity details(String reference, boolean online) throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, online, false);
		SinglePlaceActivity details = Robolectric.buildActivity(SinglePlaceActivity.class,
				withPosition(SinglePlaceActivity.class).putExtra("reference", reference).putExtra("dist", "4.00"))
				.setup().get();
		Host.settle();
		return details;
	}

	/**
	 * Default settings list three stations ordered by distance: 1.00, 3.00 and then 4.00 miles.
	 */
	@Test
	public void listShowsTheStationsInRangeNearestFirst() throws Exception {
		MainActivity activity = list(true, false);
		assertEquals("Capital Mart|100 Glenwood Ave Raleigh|1.00|\n"
				+ "Five Points Fuel|1910 Whitaker Mill Rd Raleigh|3.00|\n"
				+ "Crabtree Gas & Go|4325 Glenwood Ave Raleigh|4.00|\n", rows(activity.resultsList));
		// the GPS status listener that the screen made is the one registered
		Object manager = activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Checks only the first listener that the location manager's shadow holds.
		assertTrue(((ShadowGpsLocationManager) Shadow.extract(manager)).listeners.iterator().next() instanceof unnamed.GpsStatusListener);
	}

	@Test
	public void settingsFilterTheList() throws Exception {
		// Diesel-or-biodiesel with a generator and a 10-mile radius drops the gasoline station at
		// 1.00 and adds stations at 7.00 and 8.00.
		prefs().edit().putString("prefSearchFuel", "Diesel or Biodiesel").putString("prefSearchRadius", "10")
				.putString("prefSearchGen", "Yes").commit();
		MainActivity activity = list(true, false);
		assertEquals("Five Points Fuel|1910 Whitaker Mill Rd Raleigh|3.00|\n"
				+ "Garner Truck Stop|800 US 70 Hwy Garner|7.00|\n"
				+ "Triangle Biofuels|1500 Tryon Rd Raleigh|8.00|\n", rows(activity.resultsList));
	}

	@Test
	public void noStationInRangeTellsTheNextClosest() throws Exception {
		// No station with this fuel lies in the default radius, so a "No Records" dialog gives the
		// distance to the nearest one, 12.0.
		prefs().edit().putString("prefSearchFuel", "Compressed Natural Gas").commit();
		list(true, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Records", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("is: 12.0"));
	}

	@Test
	public void tappingARowOpensItsDetails() throws Exception {
		MainActivity activity = list(true, false);
		// Position 1 is the second row, Five Points Fuel; its reference and its shown distance
		// string go to the details screen unchanged.
		shadowOf(activity.resultsList).performItemClick(1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(SinglePlaceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("reference"));
		assertEquals("3.00", details.getStringExtra("dist"));
	}

	/**
	 * The favourites entry has no effect on the list, because favourites-only is unset: after the
	 * resume the list follows only the new 2-mile radius.
	 */
	@Test
	public void actionModeOpensSettingsAndReloadsWithThem() throws Exception {
		// favourites stored while favourites-only was never set
		prefs().edit().putString("prefFavorites", "101").commit();
		MainActivity activity = list(true, false);
		assertEquals(R.drawable.btn_menu, Host.image(activity.findViewById(R.id.selectCurrentMap)));
		activity.findViewById(R.id.selectCurrentMap).performClick();
		assertTrue(Host.click(activity.getWindow().getDecorView(), "Settings"));
		assertEquals(UserSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Pause, commit and resume replays a return from the settings screen; with a 2-mile radius
		// only the 1.00-mile station remains.
		controller.pause();
		prefs().edit().putString("prefSearchRadius", "2").putString("prefFavorites", "101,108").commit();
		controller.resume();
		Host.settle();
		assertEquals("Capital Mart|100 Glenwood Ave Raleigh|1.00|\n", rows(activity.resultsList));

		activity.findViewById(R.id.selectCurrentMap).performClick();
		// Refresh does not reload in place: it finishes this activity and starts a new
		// MainActivity.
		assertTrue(Host.click(activity.getWindow().getDecorView(), "Refresh"));
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fixes moving north refresh the info line and recompute row distances from the newest fix; a
	 * database reload happens only after enough travel.
	 */
	@Test
	public void newFixesUpdateTheInfoLineDistancesAndList() throws Exception {
		MainActivity activity = list(true, false);
		LocationManager manager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		// north along the meridian, 0.0018 degrees (200 m) a fix; a 160 m step is counted once the
		// fix before this one lies 160 m from the anchor
		for (int i = 1; i <= 3; i++) {
			shadowOf(manager).simulateLocation(Host.location(LocationManager.GPS_PROVIDER, Host.RALEIGH_LAT + i * 0.0018, Host.RALEIGH_LON));
		}
		Host.settle();
		String info = ((TextView) activity.findViewById(R.id.infoText)).getText().toString();
		assertTrue(info, info.contains("My Location:  YES") && info.contains("Distance Before Update: 4723.63 feet"));
		// measured from the newest fix, 600 m north: the first station is 1 mile north
		assertTrue(rows(activity.resultsList), rows(activity.resultsList).startsWith("Capital Mart|100 Glenwood Ave Raleigh|0.626|"));

		// The new radius is committed without a pause and resume, so it applies only when the
		// travelled distance forces a reload.
		prefs().edit().putString("prefSearchRadius", "2").commit();
		// Each fix is settled before the next one, so every 200-metre step is processed on its
		// own.
		for (int i = 4; i <= 22; i++) {
			shadowOf(manager).simulateLocation(Host.location(LocationManager.GPS_PROVIDER, Host.RALEIGH_LAT + i * 0.0018, Host.RALEIGH_LON));
			Host.settle();
		}
		// 1600 m travelled: reloaded from the database with the new radius
		assertEquals(1, activity.resultsList.getAdapter().getCount());
	}

	/**
	 * With the map flag set, the map button opens MarkerDemoActivity and passes the user's
	 * latitude as the same string that withPosition set.
	 */
	@Test
	public void mapButtonOpensTheGoogleMapWhenInstalled() throws Exception {
		MainActivity activity = list(true, true);
		activity.findViewById(R.id.searchButton).performClick();
		Host.settle();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MarkerDemoActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("35.7796", map.getStringExtra("user_latitude"));
	}

	@Test
	public void offlineListSaysSo() throws Exception {
		// With no connection, the list shows the "Internet Connection Error" dialog.
		list(false, false);
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Capital Mart lies about one mile due north of the user, so the destination latitude is
	 * 35.7796 plus about 0.0145, which gives 35.79408.
	 */
	@Test
	public void detailsShowTheStationAndOpenDirections() throws Exception {
		SinglePlaceActivity details = details("101", true);
		String page = Host.texts(details.findViewById(R.id.checkBox1).getRootView());
		assertTrue(page, page.contains("Capital Mart\nDistance: 4.00\n100 Glenwood Ave Raleigh NC 27603 \nPhone: 919-555-0101\n"
				+ "Hours: 24 hours daily\n"));
		assertTrue(page, page.contains("Information Last Confirmed: 2013-01-15\n"));
		assertTrue(page, page.contains("Fuel Type Code: GAS\nGas Nozzles: 8\nPermanent Generator: Yes\nPre-Wired: No\n"));
		assertTrue(page, page.contains("Access: Public\n"));
		// The phone link holds only the digits of "919-555-0101".
		TextView phone = (TextView) details.findViewById(R.id.phone);
		assertEquals("tel:9195550101", ((android.text.Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());

		details.findViewById(R.id.button1).performClick();
		assertEquals("http://maps.google.com/maps?saddr=35.7796,-78.6382&daddr=35.79408,-78.6382",
				shadowOf(details).getNextStartedActivity().getData().toString());
		// The navigation query is the full address followed by the station name in brackets.
		details.findViewById(R.id.button2).performClick();
		assertEquals("google.navigation:q=100 Glenwood Ave Raleigh NC 27603  (Capital Mart)",
				shadowOf(details).getNextStartedActivity().getData().toString());
	}

	/**
	 * Each fuel code shows its own set of counts; the dual GD code shows both gas and diesel
	 * nozzles.
	 */
	@Test
	public void detailsOfEachFuelLeaveOutUnknownCounts() throws Exception {
		assertTrue(Host.texts(details("108", true).getWindow().getDecorView())
				.contains("Fuel Type Code: Electric\nLevel 2 chargers: 4\nDC Fast chargers: 2\n"));
		assertTrue(Host.texts(details("107", true).getWindow().getDecorView())
				.contains("Fuel Type Code: Compressed Natural Gas\nFill type: Fast Fill\nCompression: 3600 PSI\n"));
		assertTrue(Host.texts(details("106", true).getWindow().getDecorView())
				.contains("Fuel Type Code: Biodiesel (B20 and above)\nBlends Available: B20 B99\n"));
		assertTrue(Host.texts(details("103", true).getWindow().getDecorView())
				.contains("Fuel Type Code: GD\nGas Nozzles: 6\nDiesel Nozzles: 2\nPermanent Generator: Yes\nPre-Wired: Yes\n"));
		// Setting the fill-type code of station 107 to '0' makes its fill type read "unknown"
		// while the compression line is kept.
		Host.stations(null, "UPDATE alt_fuel_main SET NG_Fill_Type_Code = '0' WHERE _id = 107");
		assertTrue(Host.texts(details("107", true).getWindow().getDecorView())
				.contains("Fuel Type Code: Compressed Natural Gas\nFill type: unknown\nCompression: 3600 PSI\n"));
	}

	/**
	 * With no connection, both direction buttons are hidden.
	 */
	@Test
	public void offlineDetailsHideDirections() throws Exception {
		SinglePlaceActivity details = details("101", false);
		assertFalse(details.findViewById(R.id.button1).isShown() || details.findViewById(R.id.button2).isShown());
	}

	/**
	 * Favourites are matched as whole comma-separated entries: "1010" contains "101" but does not
	 * check the box. A click appends ",101", and a second click removes only that entry.
	 */
	@Test
	public void favouritesAreStoredWholeAndListed() throws Exception {
		prefs().edit().putString("prefFavorites", "1010,3").commit();
		SinglePlaceActivity details = details("101", true);
		assertFalse(((android.widget.CheckBox) details.findViewById(R.id.checkBox1)).isChecked());
		details.findViewById(R.id.checkBox1).performClick();
		assertEquals("1010,3,101", prefs().getString("prefFavorites", null));
		details.findViewById(R.id.checkBox1).performClick();
		assertEquals("1010,3", prefs().getString("prefFavorites", null));
		details.findViewById(R.id.checkBox1).performClick();
		details("108", true).findViewById(R.id.checkBox1).performClick();
		assertEquals("1010,3,101,108", prefs().getString("prefFavorites", null));

		// With favourites-only set, the list shows just stations 108 and 101; the entries 1010 and
		// 3 add no rows.
		prefs().edit().putString("prefFavoriteOnly", "Yes").commit();
		assertEquals("City Plaza Charging|400 Fayetteville St Raleigh|0.50|\n"
				+ "Capital Mart|100 Glenwood Ave Raleigh|1.00|\n", rows(list(true, false).resultsList));
	}

	/**
	 * Unlike the settings case above, a favourites change made while favourites-only is set
	 * reloads the list on resume.
	 */
	@Test
	public void changedFavouritesReloadTheFavouritesList() throws Exception {
		ListScreenTest.prefs().edit().putString("prefFavorites", "101").putString("prefFavoriteOnly", "Yes").commit();
		MainActivity activity = list(true, false);
		assertEquals("Capital Mart|100 Glenwood Ave Raleigh|1.00|\n", rows(activity.resultsList));
		controller.pause();
		prefs().edit().putString("prefFavorites", "101,108").commit();
		controller.resume();
		Host.settle();
		assertEquals(2, activity.resultsList.getAdapter().getCount());
	}

	/**
	 * Unchecking the last favourite leaves an empty string. A favourites-only list then falls back
	 * to the settings filter and shows the default three stations.
	 */
	@Test
	public void anEmptiedFavouritesListFiltersBySettings() throws Exception {
		prefs().edit().putString("prefFavorites", "108").putString("prefFavoriteOnly", "Yes").commit();
		details("108", true).findViewById(R.id.checkBox1).performClick();
		assertEquals("", prefs().getString("prefFavorites", null));
		assertEquals("Capital Mart|100 Glenwood Ave Raleigh|1.00|\n"
				+ "Five Points Fuel|1910 Whitaker Mill Rd Raleigh|3.00|\n"
				+ "Crabtree Gas & Go|4325 Glenwood Ave Raleigh|4.00|\n", rows(list(true, false).resultsList));
	}

	/**
	 * The route is built from 22 waypoints, with the longitude alternating every step, and opened
	 * at node 12.
	 */
	@Test
	public void routeStepListShowsTheRoadScrolledToTheStep() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, false);
		ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
		waypoints.add(new GeoPoint(Host.RALEIGH_LAT, Host.RALEIGH_LON));
		waypoints.add(new GeoPoint(35.79154, -78.78112));
		for (int i = 1; i <= 20; i++) {
			waypoints.add(new GeoPoint(35.79154 + i * 0.01, -78.78112 + (i % 2) * 0.01));
		}
		MyRoad road = new MyGoogleRoadManager().getRoad(waypoints);
		MyRouteActivity steps = Robolectric.buildActivity(MyRouteActivity.class,
				new Intent().putExtra("ROAD", road).putExtra("NODE_ID", 12)).setup().get();
		ListView list = (ListView) steps.findViewById(R.id.listView);
		// One step per waypoint. The list scrolls so that step index 12 is on top, and steps are
		// numbered from 1, so the first visible row reads "13.".
		assertEquals(22, list.getAdapter().getCount());
		assertEquals(12, list.getFirstVisiblePosition());
		assertEquals("13. Turn left and head northwest|0.9 mi, 2 min|", Host.texts(list.getChildAt(0)).replace('\n', '|'));
		// Step 0 is off screen, so its view is built straight from the adapter.
		assertEquals("1. Head west|8.1 mi, 16 min|", Host.texts(list.getAdapter().getView(0, null, list)).replace('\n', '|'));
		assertEquals(R.drawable.btn_close, Host.image(steps.findViewById(R.id.finish)));
		steps.findViewById(R.id.finish).performClick();
		assertTrue(steps.isFinishing());
	}
}
