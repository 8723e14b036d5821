package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * GSON type token for the saved via points.
 */
public final class GeoPointListTypeTokenAlt extends TypeToken<ArrayList<GeoPoint>> {
	final MapActivityAdvanced activity;

	public GeoPointListTypeTokenAlt(MapActivityAdvanced activity) {
		super();
		this.activity = activity;
	}
}
