/*
 * Click handler that opens the online map's action mode with a new OnlineActionModeCallback. The
 * mode returned is stored in activity.actionMode, replacing any earlier reference.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class StartActionModeListener implements View.OnClickListener {
	final MapActivityAdvanced activity;

	public StartActionModeListener(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Each click starts a new OnlineActionModeCallback and keeps the returned mode on the
		// activity.
		activity.actionMode = activity.startActionMode(new OnlineActionModeCallback(activity));
	}
}
