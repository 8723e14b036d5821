package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * GSON type token required by informion retrieval.
 */
public final class GeoPointListTypeToken2 extends
		TypeToken<ArrayList<GeoPoint>> {
	/**
	 * The TypeToken subclass keeps ArrayList<GeoPoint> for Gson; the activity field is not read in
	 * this class.
	 */
	final MapActivityOffline activity;

	public GeoPointListTypeToken2(MapActivityOffline activity) {
		super();
		this.activity = activity;
	}
}
