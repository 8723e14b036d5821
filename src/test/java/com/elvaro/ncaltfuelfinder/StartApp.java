/*
 * Resolves whichever activity the manifest marks as launcher for this package and loads its class
 * by name. It runs that class through setup with the launcher intent and settles. It then reports
 * the activity's visible texts, a dialog's texts when one is on top, and the next activity it
 * started, and draws the top window to a PNG.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher activity that the manifest names under
 * Robolectric, then prints the window's visible texts and draws it to a PNG. Options, as -D
 * properties: lat, lon (Raleigh by default), online (true), maps (false: the Google Maps app is
 * not installed), png (target/start.png). Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// online holds unless the property is exactly "false", while Boolean.getBoolean makes maps
		// true only for "true" in any case, so the two default oppositely.
		Host.prepare(Double.parseDouble(System.getProperty("lat", "" + Host.RALEIGH_LAT)),
				Double.parseDouble(System.getProperty("lon", "" + Host.RALEIGH_LON)),
				!"false".equals(System.getProperty("online")), Boolean.getBoolean("maps"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when nothing matches, which fails at info.activityInfo below.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		Host.settle();
		View window = Host.window(activity);
		System.out.println("=== " + info.activityInfo.name + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.print(Host.texts(activity.getWindow().getDecorView()));
		// Host.window returned something other than the decor view, here a dialog on top; it is
		// also what gets drawn.
		if (window != activity.getWindow().getDecorView()) {
			System.out.println("=== dialog");
			System.out.print(Host.texts(window));
		}
		// peek leaves the intent queued, unlike getNextStartedActivity.
		Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
		if (next != null) {
			System.out.println("=== started " + next.getComponent().getClassName() + " " + next.getExtras());
		}
		String png = System.getProperty("png", "target/start.png");
		Host.png(window, png);
		System.out.println("=== drawn to " + png);
	}
}
