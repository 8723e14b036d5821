/*
 * Orders the offline map's Place2 items by the distance text each one holds, parsed again on every
 * comparison.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Comparator to sort nearest {@link Place2}.
 */
public final class OfflineDistanceComparator implements Comparator<Object> {

	final MapActivityOffline activity;

	public OfflineDistanceComparator(MapActivityOffline activity) {

		super();
		this.activity = activity;
	}

	/**
	 * Sorts ascending by distance_my_location parsed as a double. A null or non-numeric distance
	 * throws, and NaN compares equal to everything.
	 */
	@Override
	public int compare(final Object p1, final Object p2) {

		final Double d1 = Double.parseDouble(((Place2) p1).distance_my_location);
		final Double d2 = Double.parseDouble(((Place2) p2).distance_my_location);

		// The boxed Doubles are unboxed by < and >, so the comparison is numeric: "1.5" against
		// "10" gives -1.
		return d1 < d2 ? -1 : d1 > d2 ? 1 : 0;

	}
}
