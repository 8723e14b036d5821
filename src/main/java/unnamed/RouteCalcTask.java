/*
 * Fetches the road in the background so the directions request does not block the UI thread. It
 * converts the road's shape from osmdroid GeoPoints to Maps LatLng points before handing it back.
 */
package unnamed;

import android.os.AsyncTask;

import com.elvaro.ncaltfuelfinder.MyGoogleRoadManager;
import com.elvaro.ncaltfuelfinder.MyRoad;
import com.elvaro.ncaltfuelfinder.RouteHandler;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * Asks the road manager for the road from (fromLat, fromLng) to (toLat, toLng); its line goes to the
 * handler's listener.
 */
public final class RouteCalcTask extends AsyncTask<Double, Void, ArrayList<LatLng>> {
	final RouteHandler handler;

	public RouteCalcTask(RouteHandler handler) {
		this.handler = handler;
	}

	@Override
	protected ArrayList<LatLng> doInBackground(Double... points) {
		ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
		// execute must receive four Doubles in the order fromLat, fromLng, toLat, toLng.
		waypoints.add(new GeoPoint(points[0], points[1]));
		waypoints.add(new GeoPoint(points[2], points[3]));
		MyRoad road = new MyGoogleRoadManager().getRoad(waypoints);
		ArrayList<LatLng> line = new ArrayList<LatLng>();
		for (GeoPoint p : road.mRouteHigh) {
			// Converts micro-degrees to degrees, so 38500000 becomes 38.5. A failed road has an
			// empty shape, so the listener then gets an empty list, never null.
			line.add(new LatLng(p.getLatitudeE6() * 1E-6, p.getLongitudeE6() * 1E-6));
		}
		return line;
	}

	@Override
	protected void onPostExecute(ArrayList<LatLng> line) {
		handler.listener.onRouteCompleted(line);
	}
}
