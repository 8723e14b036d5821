package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class StartActionModeListener3 implements View.OnClickListener {
	final MarkerDemoActivity activity;

	public StartActionModeListener3(MarkerDemoActivity ctx)
	{
		this.activity = ctx;
	}

	@Override
	public final void onClick(View view)
	{
		// The returned mode is kept on the activity.
		this.activity.actionMode = this.activity.startActionMode(new SearchActionModeCallback(this.activity, (byte) 0));
	}
}
