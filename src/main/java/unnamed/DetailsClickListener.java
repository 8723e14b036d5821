/*
 * Opens SinglePlaceActivity for the place shown in the bubble, passing its id and its distance
 * from the user.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

final class DetailsClickListener implements View.OnClickListener
{
	final PlaceInfoWindow holder;
	
	DetailsClickListener(final PlaceInfoWindow holder) {
		this.holder = holder;
	}
	
	public final void onClick(final View view) {
		final Intent intent = new Intent(view.getContext(), SinglePlaceActivity.class);
		// Read from the window's current place, so a bubble must have been opened first.
		intent.putExtra("reference", holder.place.id);
		intent.putExtra("dist", holder.place.distance_my_location);
		view.getContext().startActivity(intent);
		// Set after the new screen is started.
		this.holder.activity.settingsInitialized = true;
	}
}
