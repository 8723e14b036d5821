/*
 * Click handler that opens the offline map's action mode through OfflineActionModeCallback. The
 * mode that startActionMode returns overwrites activity.actionMode, where it stays reachable
 * through the activity.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

public final class StartOfflineActionModeListener implements View.OnClickListener {

	final MapActivityOffline activity;

	public StartOfflineActionModeListener(MapActivityOffline activity) {

		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {

		// Each click starts a new OfflineActionModeCallback and keeps the returned mode on the
		// activity.
		activity.actionMode = activity
				.startActionMode(new OfflineActionModeCallback(activity));
	}
}
