/*
 * Click listener for a MapActivityOffline dialog that keeps the activity reference; its onClick
 * takes no action for any button.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

/**
 * Listener for dialog on {@link MapActivityOffline}.
 */
public final class OfflineDialogListener implements
		DialogInterface.OnClickListener {

	final MapActivityOffline activity;

	public OfflineDialogListener(MapActivityOffline activity) {

		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
