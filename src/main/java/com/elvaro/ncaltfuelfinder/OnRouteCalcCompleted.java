/*
 * Callback interface for the start and the result list of a route calculation.
 */
package com.elvaro.ncaltfuelfinder;

import java.util.ArrayList;

public interface OnRouteCalcCompleted {

	public void onRouteCompleted(ArrayList poiPlaces);

	public void onRouteCalcBegin();
}
