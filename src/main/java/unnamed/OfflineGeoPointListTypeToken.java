/*
 * Lets Gson rebuild an ArrayList<GeoPoint> with its element type, which a raw ArrayList.class
 * would lose to type erasure.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * GSON type token for the saved via points.
 */
public final class OfflineGeoPointListTypeToken extends
		TypeToken<ArrayList<GeoPoint>> {
	/**
	 * The TypeToken subclass keeps ArrayList<GeoPoint> for Gson; the activity field is not read in
	 * this class.
	 */
	final MapActivityOffline activity;

	public OfflineGeoPointListTypeToken(MapActivityOffline activity) {
		super();
		this.activity = activity;
	}
}
