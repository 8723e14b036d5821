package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Holds the activity class that LoadFormTask and OpenMarkerDemoTask open.
 */
public final class ActivityTarget {

	public ActivityTarget(
			Class<? extends FragmentActivity> targetClass) {
		activityClass = targetClass;
	}

	final Class<? extends FragmentActivity> activityClass;
}
