/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.location;

/** A point of interest: its type and description. */
public class POI {
	public String mType;
	public String mDescription;
}
