/*
 * Looks up an address for an overlay item off the UI thread with the activity's getAddress, then
 * on the UI thread stores the result as the item's description. The first parameter must be an
 * ExtendedOverlayItem.
 */
package unnamed;

import android.os.AsyncTask;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;

public final class ReverseGeocodeTask extends AsyncTask<Object, Void, Object> {
	ExtendedOverlayItem item;
	final MapActivityOffline activity;

	@Override
	protected final Object doInBackground(Object... params) {
		this.item = (ExtendedOverlayItem) params[0];

		return this.activity.getAddress(this.item.getPoint());
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		this.item.setDescription((String) result);
	}

	public ReverseGeocodeTask(MapActivityOffline activity) {
		this.activity = activity;
	}

}
