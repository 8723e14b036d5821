/*
 * On click, starts a LoadFormTask for the activity, but only when its mapsInstalled flag is set.
 * Otherwise the click does nothing.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MainActivity;

public final class LoadFormClickListener implements
		android.view.View.OnClickListener {

	public LoadFormClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.mapsInstalled)
			new LoadFormTask(activity).execute();
	}

	final MainActivity activity;
}
