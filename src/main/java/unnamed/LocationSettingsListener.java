/*
 * Dialog button handler that opens the system location settings screen, starting it through the
 * context held by the given GPSTracker.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.elvaro.ncaltfuelfinder.GPSTracker;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {


    final GPSTracker tracker;

    public LocationSettingsListener(GPSTracker tracker) {

        this.tracker = tracker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // This action opens the platform screen where location sources such as GPS are switched
        // on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        tracker.mContext.startActivity(intent);
    }
}
