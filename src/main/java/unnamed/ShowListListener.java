/*
 * Click handler that shows the first icon view and hides the second, the same state
 * FitBoundsLayoutListener leaves after fitting the camera.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class ShowListListener implements View.OnClickListener {
	final MarkerDemoActivity activity;

	public ShowListListener(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.firstIconView.setVisibility(View.VISIBLE);

		this.activity.secondIconView.setVisibility(View.GONE);
	}
}
