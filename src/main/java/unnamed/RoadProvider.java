/*
 * Enumerates five route providers and travel modes by which a road can be requested.
 */
package unnamed;

public enum RoadProvider {
	OSRM, MAPQUEST_FASTEST, MAPQUEST_BICYCLE, MAPQUEST_PEDESTRIAN, GOOGLE_FASTEST;
}
