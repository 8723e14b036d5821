/*
 * Test helper that sets up the Robolectric device and drives the UI. prepare must run before an
 * activity is built. It starts ServicesStandIn, grants location and storage permissions, sets a
 * last fix, mounts storage, sets connectivity, optionally installs the Google Maps package, and
 * routes AsyncTask work to a single background thread. The running counter shared by that executor
 * and settle lets tests wait until both queued tasks and the main looper are idle. The view
 * helpers walk the hierarchy to read text, click labelled views or list rows, and choose action
 * bar entries.
 */
package com.elvaro.ncaltfuelfinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import services.ServicesStandIn;

/**
 * The device around the app under Robolectric: permissions, location providers with a last fix,
 * mounted storage, the network, the Google Maps app, and the outside services' stand-in. Set by
 * the start command and the tests, never by the app.
 */
public final class Host {
	public static final double RALEIGH_LAT = 35.7796, RALEIGH_LON = -78.6382;
	/**
	 * Counts tasks handed to pool and not yet finished. It is incremented before the task is
	 * submitted, so settle never sees zero while a task is still queued.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	// one task at a time, as AsyncTask.execute runs them on the platform
	private static final ExecutorService pool = Executors.newSingleThreadExecutor();

	private Host() {
	}

	public static void prepare(double lat, double lon, boolean online, boolean mapsInstalled) throws Exception {
		ServicesStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		setLocation(lat, lon);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setOnline(online);
		// The package manager lists com.google.android.apps.maps only when mapsInstalled is true.
		if (mapsInstalled) {
			PackageInfo maps = new PackageInfo();
			maps.packageName = "com.google.android.apps.maps";
			maps.applicationInfo = new ApplicationInfo();
			maps.applicationInfo.packageName = maps.packageName;
			maps.applicationInfo.targetSdkVersion = 30;
			shadowOf(app.getPackageManager()).installPackage(maps);
		}
		// the app's AsyncTasks run on real threads, counted so that settle() knows when they end
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			// overrideExecutor is called again on each prepare and replaces the previous executor;
			// pool and running are static and shared across tests.
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					// finally decrements even when a task throws, so settle does not have to wait
					// out its time limit.
					command.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** Both providers enabled, with a fresh last fix at the point. */
	public static void setLocation(double lat, double lon) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same point, so whichever one a screen asks for returns it.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, location(provider, lat, lon));
		}
	}

	public static Location location(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// An accuracy of 5 metres and the current time make the fix look precise and recent.
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	public static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means a connected Wi-Fi network; offline means no active network at all (null),
		// not a disconnected one.
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Lets the UI thread and the app's background tasks run until both are idle. */
	public static void settle() throws InterruptedException {
		// Gives up after 30 seconds so a task that never ends cannot hang the test; it then
		// returns without failing.
		long end = System.currentTimeMillis() + 30000;
		do {
			// idle runs every main-looper message due now, including posted onPostExecute calls;
			// the short sleep lets the background thread make progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while ((running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
		// A last idle runs any messages posted as the loop ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The window the user sees: the newest showing dialog, else the activity's. */
	public static View window(Activity activity) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first, so a dialog opened over another is the one returned; dismissed dialogs are
		// skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return activity.getWindow().getDecorView();
	}

	/** The texts of the view's visible TextViews (buttons included), in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so each piece of text is followed by exactly one newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Clicks the visible view that shows the text, as a finger on it would; a list's row is clicked as a row. */
	public static boolean click(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// Inside an AdapterView, a row is matched when the text is one whole line of its
				// collected texts. Wrapping in newlines stops "Map" from matching "Map Zoom".
				if (view instanceof AdapterView && ("\n" + texts(child)).contains("\n" + text + "\n")) {
					AdapterView<?> list = (AdapterView<?>) view;
					// The row's adapter position and id are looked up, so the item listener gets
					// the same arguments as a real tap.
					int position = list.getPositionForView(child);
					return list.performItemClick(child, position, list.getItemIdAtPosition(position));
				}
				// Children are tried before the view itself, so the deepest match is clicked.
				if (click(child, text)) {
					return true;
				}
			}
		}
		// contentEquals requires the whole text, unlike the contains match in GoogleMapTest's row.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.performClick();
		}
		return false;
	}

	/** Chooses an entry of the activity's action bar or action mode, through its overflow menu when it is not on the bar. */
	public static boolean choose(Activity activity, String entry) throws InterruptedException {
		View window = activity.getWindow().getDecorView();
		// An entry shown directly on the bar is clicked without opening the overflow.
		if (click(window, entry)) {
			return true;
		}
		ArrayList<View> overflow = new ArrayList<View>();
		// The overflow button is found by its content description, More options.
		window.findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		if (overflow.isEmpty() || !overflow.get(0).performClick()) {
			return false;
		}
		// settle lets the popup open before its list is read.
		settle();
		ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		// Returns false when no popup appeared or when no row in it matched.
		return popup != null && click(popup.getListView(), entry);
	}

	/**
	 * The station database as a monthly refresh can leave it: the row (if any) stored through the
	 * app's insertNew, then the SQL run on it.
	 */
	public static void stations(String row, String... sql) throws Exception {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		if (row != null) {
			// Field 24 of the comma-separated row is used as the station id, so rows must keep
			// that field order.
			db.insertNew(row.split(",")[24], row);
		}
		for (String statement : sql) {
			// The statements run on the writable database after the insert, letting a test change
			// or delete rows.
			db.getWritableDatabase().execSQL(statement);
		}
		// Closing releases this helper's connection before the test goes on.
		db.close();
	}

	/** A Renewable Diesel station 0.56 miles east of Raleigh, a fuel code that NREL serves and the app does not list. */
	public static final String RENEWABLE_DIESEL = "24 hours daily,null,V,Raleigh,2014-03-01,RD,GPS,Public,null,35.7796,-78.6282,"
			+ "null,Raleigh Renewable Diesel,919-555-0900,10 Main St,NC,27601,null,null,null,null,null,null,null,900,2014-03-01";

	/** The drawable resource that an image control shows: the placeholder with its word. */
	public static int image(View view) {
		// Throws ClassCastException if the view is not an ImageView; otherwise returns the
		// resource id its drawable was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Draws the view into a PNG file (needs native graphics). */
	public static void png(View view, String path) throws Exception {
		// Width and height are at least 1 because createBitmap rejects zero sizes, as with a view
		// that has not been laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
