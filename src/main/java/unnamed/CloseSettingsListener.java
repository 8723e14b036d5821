/*
 * Click handler that finishes the UserSettingActivity it was built with, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.UserSettingActivity;

public final class CloseSettingsListener implements View.OnClickListener {
	final UserSettingActivity activity;
	
	public CloseSettingsListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
