/*
 * Robolectric tests start MainSplashActivity from its plain intent after Host.prepare fixes
 * position, connectivity and whether the Google Maps app is present. They then check dialogs,
 * started intents, preferences and the station database. The controller is kept so a test can
 * pause, change preferences or connectivity, and resume the same activity, which is where its
 * restart and reload rules show. Helpers read a station's name straight from DataBaseHelper,
 * create empty archive files in Downloads and compute refresh dates, and UserSettingActivity is
 * built on its own for the archive list.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start screen and the settings screen, from the launcher as a user starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private ActivityController<MainSplashActivity> controller;

	/**
	 * System properties are JVM-wide, so clearing services.down after every test keeps the failure
	 * it causes from reaching later tests.
	 */
	@After
	public void servicesUp() {
		System.clearProperty("services.down");
	}

	private MainSplashActivity start(boolean online, boolean maps) throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, online, maps);
		controller = Robolectric.buildActivity(MainSplashActivity.class).setup();
		Host.settle();
		return controller.get();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Creates an empty file. mkdirs comes first because createNewFile throws when the folder is
	 * missing, and an existing file is left as it is.
	 */
	static File archive(String name) throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		File file = new File(downloads, name);
		file.createNewFile();
		return file;
	}

	/**
	 * Opens the app's database and reads Station_Name for the id, returning null when the cursor
	 * is empty; cursor and database are closed before returning.
	 */
	private static String station(String id) throws Exception {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		Cursor c = db.fetch(id, null, null, null);
		String name = c.getCount() > 0 ? c.getString(c.getColumnIndex("Station_Name")) : null;
		c.close();
		db.close();
		return name;
	}

	/**
	 * Today plus the months, as yyyy-MM-dd. Calendar clamps the day, so 31 January plus one month
	 * gives the last day of February.
	 */
	private static String monthFromToday(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void startShowsTheLoadingDialogThenFourWiredButtons() throws Exception {
		MainSplashActivity activity = start(true, false);
		// The first dialog shown is the loading dialog, and after settling it is already
		// dismissed.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Checking Preferences\nLoading Data...", shadowOf(loading).getMessage().toString());
		assertFalse(loading.isShowing());
		// The app name's line is removed, leaving the four button labels in layout order.
		assertEquals("Search\nMap\nList\nSettings\n", Host.texts(activity.findViewById(R.id.searchButton2).getRootView())
				.replace(activity.getString(R.string.app_name) + "\n", ""));
		assertTrue(activity.searchButton.hasOnClickListeners() && activity.mapButton.hasOnClickListeners()
				&& activity.listButton.hasOnClickListeners() && activity.settingsButton.hasOnClickListeners());
		// No second dialog means no error dialog was shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void monthlyRefreshStoresStationsConfirmedSinceTheLastUpdate() throws Exception {
		start(true, false);
		// public NC stations confirmed after 2013-02-18: new ones inserted, a known id updated
		assertEquals("Raleigh Municipal Charging", station("200001"));
		assertEquals("Cary Propane", station("200008"));
		assertEquals("Wake County CNG Station", station("107"));
		// confirmed earlier, private, in another state, with no confirmation date
		assertNull(station("200003"));
		assertNull(station("200005"));
		assertNull(station("200006"));
		assertNull(station("200007"));
		// lastUpdated moves from 2013-02-18 to 2014-05-10, and myLastUpdate is set one month
		// ahead.
		assertEquals("2014-05-10", prefs().getString("lastUpdated", null));
		assertEquals(monthFromToday(1), prefs().getString("myLastUpdate", null));
	}

	@Test
	public void refreshWaitsUntilItIsDue() throws Exception {
		// A due date still in the future skips the refresh: no new station appears, and
		// lastUpdated keeps 2013-02-18.
		prefs().edit().putString("myLastUpdate", monthFromToday(1)).commit();
		start(true, false);
		assertNull(station("200001"));
		assertEquals("2013-02-18", prefs().getString("lastUpdated", null));
	}

	@Test
	public void failedRefreshIsReportedAndTriedAgainNextStart() throws Exception {
		// Makes the refresh fail; servicesUp clears it again.
		System.setProperty("services.down", "true");
		start(true, false);
		// myLastUpdate stays unset, so the next start refreshes again.
		assertNull(prefs().getString("myLastUpdate", null));
		AlertDialog errors = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(errors.isShowing());
		String message = shadowOf(errors).getMessage().toString();
		assertTrue(message, message.startsWith("Other Errs:\n Err cause: : java.lang.NullPointerException"));
		// OK on the error dialog finishes the start screen.
		errors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void offlineStartOpensTheOfflineMapOverAnArchive() throws Exception {
		archive("NCE.mbtiles");
		// Offline with an archive in Downloads, the position goes on as strings to
		// MapActivityOffline and the start screen finishes.
		MainSplashActivity activity = start(false, false);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivityOffline.class.getName(), next.getComponent().getClassName());
		assertEquals("35.7796", next.getStringExtra("user_latitude"));
		assertEquals("-78.6382", next.getStringExtra("user_longitude"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineStartWithoutArchiveNamesTheDownloadFolder() throws Exception {
		MainSplashActivity activity = start(false, false);
		AlertDialog errors = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Errors Dialog", shadowOf(errors).getTitle().toString());
		String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		// Without an archive, the error message ends with the Downloads folder's path.
		assertTrue(shadowOf(errors).getMessage().toString().endsWith("Err cause: " + downloads));
		errors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Clicks, settles and returns the next started intent, or null when the click started nothing.
	 */
	private Intent click(int id, MainSplashActivity activity) throws Exception {
		activity.findViewById(id).performClick();
		Host.settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreensWithThePosition() throws Exception {
		// With the Google Maps app present, so the search button starts its screen too.
		MainSplashActivity activity = start(true, true);
		Intent map = click(R.id.mapButton2, activity);
		assertEquals(MapActivityAdvanced.class.getName(), map.getComponent().getClassName());
		assertEquals("35.7796", map.getStringExtra("user_latitude"));
		Intent list = click(R.id.listButton2, activity);
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("-78.6382", list.getStringExtra("user_longitude"));
		Intent search = click(R.id.searchButton2, activity);
		assertEquals(MarkerDemoActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("35.7796", search.getStringExtra("user_latitude"));
		assertEquals(UserSettingActivity.class.getName(), click(R.id.settingsButton2, activity).getComponent().getClassName());
	}

	@Test
	public void searchButtonNeedsTheGoogleMapsApp() throws Exception {
		MainSplashActivity activity = start(true, false);
		// Without the Google Maps app, the search button starts nothing.
		assertNull(click(R.id.searchButton2, activity));
	}

	@Test
	public void settingsListTheArchivesFoundAndClose() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, false);
		// With no archive, the offline map choice is disabled and the fuel choice defaults to
		// Gasoline.
		UserSettingActivity none = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		assertFalse(((ListPreference) none.findPreference("prefOfflineMap")).isEnabled());
		assertEquals("Gasoline", ((ListPreference) none.findPreference("prefSearchFuel")).getValue());

		File nc1 = archive("NC1.mbtiles");
		File ncw = archive("NCW.mbtiles");
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		ListPreference offline = (ListPreference) settings.findPreference("prefOfflineMap");
		assertTrue(offline.isEnabled());
		// Entries are the archives' labels, in the same order as their values, the file paths.
		assertEquals("All of NC|Western part of NC", String.join("|", offline.getEntries()));
		assertEquals(nc1.getPath() + "|" + ncw.getPath(), String.join("|", offline.getEntryValues()));
		assertEquals(R.drawable.btn_close, Host.image(settings.findViewById(R.id.imgClose)));
		settings.findViewById(R.id.imgClose).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void changedSearchSettingsReloadOnReturn() throws Exception {
		MainSplashActivity activity = start(true, false);
		// Opens settings, then changes the radius while paused. On resume the screen reloads with
		// a second loading dialog, already dismissed, and does not restart.
		click(R.id.settingsButton2, activity);
		controller.pause();
		prefs().edit().putString("prefSearchRadius", "20").commit();
		controller.resume();
		Host.settle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void favouritesOnlyChangeOrLostConnectionRestarts() throws Exception {
		prefs().edit().putString("prefFavorites", "101").commit();
		MainSplashActivity activity = start(true, false);
		// favourites changed while favourites-only was never set: no restart
		controller.pause();
		prefs().edit().putString("prefFavorites", "101,102").commit();
		controller.resume();
		assertFalse(activity.isFinishing());
		controller.pause();
		// Turning favourites-only on while favourites exist finishes the screen and starts it
		// again.
		prefs().edit().putString("prefFavoriteOnly", "Yes").commit();
		controller.resume();
		assertTrue(activity.isFinishing());
		assertEquals(MainSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A fresh start, then the connection is lost while paused: resuming finishes it and starts
		// another activity.
		controller = Robolectric.buildActivity(MainSplashActivity.class).setup();
		Host.settle();
		controller.pause();
		Host.setOnline(false);
		controller.resume();
		assertTrue(controller.get().isFinishing());
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void favouritesOnlyTurnedOnAfterTheFirstFavouriteRestarts() throws Exception {
		MainSplashActivity activity = start(true, false);
		controller.pause();
		// Both preferences in one edit, unlike the test above, where favourites came first.
		prefs().edit().putString("prefFavorites", "101").putString("prefFavoriteOnly", "Yes").commit();
		controller.resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesTheApp() throws Exception {
		MainSplashActivity activity = start(true, false);
		// onKeyDown reports back as handled and finishes the start screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
