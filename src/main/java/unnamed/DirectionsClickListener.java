/*
 * Opens a map with driving directions from the device's current position to the activity's first
 * place. It builds a maps URL and hands it to the system as a view intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

public final class DirectionsClickListener implements View.OnClickListener {

		final SinglePlaceActivity activity;
		
		public DirectionsClickListener(final SinglePlaceActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onClick(final View v) {
			// saddr is the tracker's latitude,longitude and daddr comes from places.get(0), so the
			// place list must hold at least one entry or this throws.
			final Intent i = new Intent(Intent.ACTION_VIEW,
		            Uri.parse("http://maps.google.com/maps?saddr="+this.activity.gpsTracker.getLatitude()+","+this.activity.gpsTracker.getLongitude()+"&daddr="+this.activity.places.get(0).lat2+","+this.activity.places.get(0).lng2));
			this.activity.startActivity(i);
		}

	}
