/*
 * Click handler that shows the map activity's zoom-in view and hides its zoom-out view. INVISIBLE
 * keeps the hidden view's layout space.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class HidePanelListener implements View.OnClickListener {
	final MapActivityAdvanced activity;

	public HidePanelListener(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Opposite of ShowPanelListener.
		activity.zoomInView.setVisibility(View.VISIBLE);
		activity.zoomOutView.setVisibility(View.INVISIBLE);
	}
}
