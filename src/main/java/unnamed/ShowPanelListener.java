/*
 * Click handler on the online map that swaps its zoom images so zoomOutView shows and zoomInView
 * hides. Both views are read from the activity at each click.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class ShowPanelListener implements View.OnClickListener {
	final MapActivityAdvanced activity;

	public ShowPanelListener(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Shows the zoom-out image and hides the zoom-in one, keeping its space.
		activity.zoomOutView.setVisibility(View.VISIBLE);
		activity.zoomInView.setVisibility(View.INVISIBLE);
	}
}
