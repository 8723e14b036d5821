/*
 * Comparator over Place2 objects for the online map. The activity it holds is never read.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Sorts stations nearest first by distance_my_location.
 */
public final class StationDistanceComparator implements Comparator<Object> {
	final MapActivityAdvanced activity;

	public StationDistanceComparator(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public int compare(final Object p1, final Object p2) {
		// Both strings are parsed on every call. For example, "0.5" against "3.0" gives a negative
		// result. Double.compare sorts NaN after every number rather than treating it as a tie.
		return Double.compare(Double.parseDouble(((Place2) p1).distance_my_location),
				Double.parseDouble(((Place2) p2).distance_my_location));
	}
}
