/*
 * Opens UserSettingActivity from the start screen. Either startup task can build this listener,
 * and each constructor only copies that task's activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.UserSettingActivity;

/**
 * Opens the settings; on return the start screen compares the search settings and reloads.
 */
final class SettingsButtonListener implements View.OnClickListener {
	final MainSplashActivity activity;

	SettingsButtonListener(StartupDataTask task) {
		this.activity = task.activity;
	}

	SettingsButtonListener(StationLoadTask task) {
		this.activity = task.activity;
	}

	@Override
	public final void onClick(View v) {
		// firstResume is cleared before the settings screen starts, so it is already false when
		// the start screen resumes on return.
		activity.firstResume = false;
		activity.startActivity(new Intent(activity, UserSettingActivity.class));
	}
}
