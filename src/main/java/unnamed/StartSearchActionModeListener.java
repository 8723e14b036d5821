/*
 * Click handler on MarkerDemoActivity. Every click starts an action mode with a new
 * SearchActionModeCallback built for that activity.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class StartSearchActionModeListener implements View.OnClickListener {
	final MarkerDemoActivity activity;

	public StartSearchActionModeListener(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// The returned mode is kept on the activity.
		this.activity.actionMode = this.activity.startActionMode(new SearchActionModeCallback(this.activity));
	}
}
