package unnamed;

import android.content.Intent;
import android.view.View;

import com.elvaro.ncaltfuelfinder.POIInfoWindowStatic;
import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

/**
 * Opens the single place screen for this window's place. It passes the place's id as "reference",
 * its distance_my_location as "dist", and lat2 and lng2 as the user coordinates.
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
			i.putExtra("reference", POIInfoWindowStatic.getPlace(this.poiInfoWindow).id);
			i.putExtra("dist", POIInfoWindowStatic.getPlace(this.poiInfoWindow).distance_my_location);
			i.putExtra("user_latitude", POIInfoWindowStatic.getPlace(this.poiInfoWindow).lat2);
			i.putExtra("user_longitude", POIInfoWindowStatic.getPlace(this.poiInfoWindow).lng2);
			v.getContext().startActivity(i);
		}

	}
