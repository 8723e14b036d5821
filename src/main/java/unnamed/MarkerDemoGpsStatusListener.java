/*
 * Listens for GPS status events and records on the shared activity that the user's position can be
 * shown. It relies on the activity's lastLocation and lastUpdateTime fields.
 */
package unnamed;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

/**
 * Sets the activity's isMyLocationShown flag in response to GPS status events; it never clears the
 * flag.
 */
public final class MarkerDemoGpsStatusListener implements GpsStatus.Listener {
	
	final MarkerDemoActivity activity;

	public MarkerDemoGpsStatusListener(final MarkerDemoActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public final void onGpsStatusChanged(final int event) {
		
		switch (event) {
		// The first fix sets the flag without further checks.
		case GpsStatus.GPS_EVENT_FIRST_FIX: {
			this.activity.isMyLocationShown = true;
			return;
		}
		
		// Satellite status sets the flag only if a location arrived less than 1000 ms earlier,
		// measured in elapsed realtime.
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
			// The activity must record lastUpdateTime on the same clock for this difference to be
			// meaningful. 350 ms since the last location sets the flag; 1500 ms leaves it
			// unchanged.
			if (this.activity.lastLocation != null
					&& SystemClock.elapsedRealtime()
							- this.activity.lastUpdateTime < 1000L) {
				this.activity.isMyLocationShown = true;
			}
			return;
		}
		default:
			return;
		
		}
	}
}
