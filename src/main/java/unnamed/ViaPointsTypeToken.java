/*
 * Subclassing TypeToken with a fixed generic argument lets Gson recover ArrayList<GeoPoint> at
 * runtime. A plain class literal cannot carry that type because of erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * GSON type token for the saved via points.
 */
final class ViaPointsTypeToken extends
        TypeToken<ArrayList<GeoPoint>> {

    /**
     * Gson only needs the captured ArrayList<GeoPoint> type; callback is not read in this class.
     */
    final OfflineActionModeCallback callback;

    ViaPointsTypeToken(OfflineActionModeCallback callback) {

        super();
        this.callback = callback;
    }
}
