package com.elvaro.ncaltfuelfinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Base class for routing services.
 * 
 */
public abstract class MyRoadManager {

	protected String mOptions = "";

	/** add an option or option template for the url request */
	public void addRequestOption(String requestOption) {
		// Each option gets a leading "&", so options are joined onto a URL that already has a
		// query string. Calling this twice with the same text adds it twice.
		mOptions += "&" + requestOption;
	}

	protected String geoPointAsString(GeoPoint p) {
		StringBuffer result = new StringBuffer();
		// E6 values are whole microdegrees: 45123456 * 1.0E-6 gives 45.123456. The result reads
		// "lat,lon".
		result.append(Double.toString((double) p.getLatitudeE6() * 1.0E-6));
		result.append("," + Double.toString((double) p.getLongitudeE6() * 1.0E-6));
		return result.toString();
	}

	/** main method of the interface: build the road through the given waypoints */
	public abstract MyRoad getRoad(ArrayList<GeoPoint> waypoints);

	/**
	 * helper method for building the overlay to be added on the map, based on
	 * the Road returned by getRoad. This method adds all the road points (can
	 * be very much) to the PathOverlay
	 * 
	 * @return a PathOverlay to be added on the map, containing the road shape
	 *         returned by the service
	 */
	public static PathOverlay buildRoadOverlay(MyRoad road, Paint paint, Context context) {
		PathOverlay roadOverlay = new PathOverlay(Color.TRANSPARENT, context);
		roadOverlay.setPaint(paint);
		// A null road still returns an overlay with the paint set, just with no points, so callers
		// can add it to the map without a null check.
		if (road == null)
			return roadOverlay;

		for (GeoPoint p : road.mRouteHigh) {
			roadOverlay.addPoint(p);
		}

		return roadOverlay;
	}

	/**
	 * Builds the road overlay with a default semi-transparent blue stroke.
	 */
	public static PathOverlay buildRoadOverlay(MyRoad road, Context context) {
		Paint paint = new Paint();
		// Alpha 0x80 gives blue at about half opacity.
		paint.setColor(0x800000FF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		return buildRoadOverlay(road, paint, context);
	}
}
