package unnamed;

import android.content.Intent;
import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.elvaro.ncaltfuelfinder.POIInfoWindowStatic;
import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

/**
 * Opens the single place screen for this window's place. It passes the place's id as "reference",
 * its distance_my_location as "dist", and the map's position of the user as text, as the list does.
 */
public final class PoiInfoClickListener implements View.OnClickListener {

		final POIInfoWindowStatic poiInfoWindow;

		public PoiInfoClickListener(final POIInfoWindowStatic poiInfoWindow) {
			super();
			this.poiInfoWindow = poiInfoWindow;
		}

		@Override
		public final void onClick(final View v) {
			// Starting single place activity
			final Intent i = new Intent(v.getContext(), SinglePlaceActivity.class);
			i.putExtra("reference", this.poiInfoWindow.place.id);
			i.putExtra("dist", this.poiInfoWindow.place.distance_my_location);
			i.putExtra("user_latitude", Double.toString(((MapActivityOffline) v.getContext()).getLatitude()));
			i.putExtra("user_longitude", Double.toString(((MapActivityOffline) v.getContext()).getLongitude()));
			v.getContext().startActivity(i);
		}

	}
