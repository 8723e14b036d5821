/*
 * On click, starts an action mode whose items ActionModeCallback handles, and keeps the returned
 * ActionMode on the activity.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MainActivity;

public final class ActionModeClickListener implements
		android.view.View.OnClickListener {

	public ActionModeClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		// The started action mode is stored on the activity.
		activity.actionMode = activity.startActionMode(new ActionModeCallback(activity));
	}

	final MainActivity activity;
}
