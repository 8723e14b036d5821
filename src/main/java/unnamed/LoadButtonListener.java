/*
 * Either loading task can supply the start screen. Only the activity is kept, so the task may have
 * ended before the button is pressed.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

/**
 * Each click starts a new OpenMainTask, which opens the station list.
 */
final class LoadButtonListener implements View.OnClickListener {
	final MainSplashActivity activity;

	LoadButtonListener(StartupDataTask task) {
		this.activity = task.activity;
	}

	LoadButtonListener(StationLoadTask task) {
		this.activity = task.activity;
	}

	@Override
	public final void onClick(View v) {
		new OpenMainTask(activity).execute();
	}
}
