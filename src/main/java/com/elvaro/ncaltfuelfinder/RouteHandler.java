/*
 * Keeps the listener and starts one RouteCalcTask per request, after telling the listener that a
 * calculation has begun. The task reports back through the same listener field.
 */
package com.elvaro.ncaltfuelfinder;

import unnamed.RouteCalcTask;

/**
 * Computes a route between two points off the UI thread and hands its line, as a list of
 * LatLng, to the listener on the UI thread.
 */
public class RouteHandler {
	public final OnRouteCalcCompleted listener;

	public RouteHandler(OnRouteCalcCompleted listener) {
		this.listener = listener;
	}

	/** mode 1: driving, the only one the directions request asks for. */
	public void calculateRoute(double fromLat, double fromLng, double toLat, double toLng, int mode) {
		listener.onRouteCalcBegin();
		// The four coordinates are passed in this order, and mode is not passed on.
		new RouteCalcTask(this).execute(fromLat, fromLng, toLat, toLng);
	}
}
