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
		// The started action mode is stored on the activity. The byte argument only selects
		// ActionModeCallback's package-visible constructor.
		activity.actionMode = activity.startActionMode(new ActionModeCallback(activity));
	}

	final MainActivity activity;
}
