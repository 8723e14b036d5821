/*
 * Button handler that cancels the dialog it belongs to. The stored activity is not used by the
 * click.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class CancelSettingsDialogListener implements DialogInterface.OnClickListener {
	final MarkerDemoActivity activity;

	public CancelSettingsDialogListener(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Cancelling also triggers any cancel listener set on the dialog.
		dialog.cancel();
	}
}
