/*
 * Click handler that opens a navigation intent for the first place in the activity's list.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

public final class NavigateClickListener implements View.OnClickListener {
	final SinglePlaceActivity activity;

	public NavigateClickListener(SinglePlaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The query joins address and name, so "1 Main St" and "Depot" give google.navigation:q=1
		// Main St (Depot); places must hold at least one entry.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("google.navigation:q="
						+ (activity.places.get(0)).formatted_address + " ("
						+ (activity.places.get(0)).name + ")")));
	}
}
