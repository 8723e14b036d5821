package unnamed;

import android.view.View;

/**
 * The map button below API 14: each click starts a new OpenMapTask.
 */
final class MapVersionCheckListener implements View.OnClickListener {
	final StationLoadTask task;

	MapVersionCheckListener(StationLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		new OpenMapTask(this.task.activity).execute(new String[0]);
	}
}
