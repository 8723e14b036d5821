/*
 * Orders Place2 items by parsing their distance_my_location text on every comparison. Any argument
 * that is not a Place2 fails the cast.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Sorts places nearest first. Each distance string must parse as a number or compare throws. NaN
 * compares equal to everything.
 */
public final class MarkerDemoDistanceComparator implements Comparator<Object> {
	final MarkerDemoActivity activity;

	public MarkerDemoDistanceComparator(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final int compare(Object first, Object second)
	{
		double firstDistance = Double.parseDouble(((Place2) first).distance_my_location);
		double secondDistance = Double.parseDouble(((Place2) second).distance_my_location);
		// Compares the values directly instead of subtracting them and casting to int, so
		// fractions cannot collapse to 0: 0.2 against 0.7 gives -1.
		if (firstDistance < secondDistance)
			return -1;
		if (firstDistance > secondDistance)
			return 1;
		return 0;
	}
}
