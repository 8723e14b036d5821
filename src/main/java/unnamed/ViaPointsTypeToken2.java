package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * GSON type token required by informion retrieval.
 */
final class ViaPointsTypeToken2 extends
        TypeToken<ArrayList<GeoPoint>> {

    /**
     * Gson only needs the captured ArrayList<GeoPoint> type; callback is not read in this class.
     */
    final OfflineActionModeCallback callback;

    ViaPointsTypeToken2(OfflineActionModeCallback callback) {

        super();
        this.callback = callback;
    }
}
