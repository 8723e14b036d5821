/*
 * Dialog button handler that opens the system location source settings screen and ignores which
 * dialog or button fired it.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	final MarkerDemoActivity activity;

	public OpenLocationSettingsListener(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		this.activity.startActivity(intent);
	}
}
