/*
 * Forwards each click on the online map's search button to the activity's
 * handleSearchLocationButton. It keeps no state of its own beyond the activity reference.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

/**
 * The search button of the online map: geocodes the address field and routes to it.
 */
public final class SearchButtonClickListener implements View.OnClickListener {
	final MapActivityAdvanced activity;

	public SearchButtonClickListener(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.handleSearchLocationButton();
	}
}
