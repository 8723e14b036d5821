/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.api.IGeoPoint;

/** Receives the taps and long presses on the map, as geographic points. */
public interface MapEventsReceiver {
	boolean singleTapUpHelper(IGeoPoint p);

	boolean longPressHelper(IGeoPoint p);
}
