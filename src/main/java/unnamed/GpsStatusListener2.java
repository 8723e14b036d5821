package unnamed;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

/**
 * Sets the activity's isMyLocationShown flag in response to GPS status events; it never clears the
 * flag.
 */
public final class GpsStatusListener2 implements GpsStatus.Listener {
	
	final MarkerDemoActivity activity;

	private GpsStatusListener2(final MarkerDemoActivity filterPickerActivity) {
		super();

		this.activity = filterPickerActivity;
	}

	public GpsStatusListener2(MarkerDemoActivity filterPickerActivity,
			byte synthetic) {
		this(filterPickerActivity);
	}

	@Override
	public final void onGpsStatusChanged(final int event) {
		
		switch (event) {
		// Event 3 sets the flag without further checks.
		case 3: {
			this.activity.isMyLocationShown = true;
			return;
		}
		
		// Event 4 sets the flag only if a location arrived less than 1000 ms earlier, measured in
		// elapsed realtime.
		case 4: {
			if (this.activity.lastLocation != null
					&& SystemClock.elapsedRealtime()
							- this.activity.lastUpdateTime < 1000L) {
				this.activity.isMyLocationShown = true;
			}
			
			this.activity.isMyLocationShown.booleanValue();
			return;
		}
		default:
			return;
		
		}
	}
}
