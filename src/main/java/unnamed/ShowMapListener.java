/*
 * Click handler that switches to the second icon view. On sdkVersion 14 or above it first raises
 * that view and builds its layer, then hides the first view.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class ShowMapListener implements View.OnClickListener {
	final MarkerDemoActivity activity;

	public ShowMapListener(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		if (this.activity.sdkVersion >= 14) {
			this.activity.secondIconView.bringToFront();

			this.activity.secondIconView.buildLayer();
		}
		this.activity.firstIconView.setVisibility(View.GONE);
		this.activity.secondIconView.setVisibility(View.VISIBLE);
	}
}
