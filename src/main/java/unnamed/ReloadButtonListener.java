package unnamed;

import android.view.View;

/**
 * The search button below API 14: opens the marker screen once a location has been found.
 */
final class ReloadButtonListener implements View.OnClickListener {
	final StationLoadTask task;

	ReloadButtonListener(StationLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		if (this.task.activity.locationFound)
			new OpenMarkerDemoTask(this.task.activity).execute(new String[0]);
	}
}
