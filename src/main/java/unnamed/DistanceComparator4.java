package unnamed;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Sorts places nearest first. Each distance string must parse as a number or compare throws. NaN
 * compares equal to everything.
 */
public final class DistanceComparator4 implements Comparator<Object> {
	final MarkerDemoActivity activity;

	public DistanceComparator4(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final int compare(Object first, Object second)
	{
		Double firstDistance = Double.parseDouble(((Place2) first).distance_my_location);
		Double secondDistance = Double.parseDouble(((Place2) second).distance_my_location);
		if (firstDistance.doubleValue() < secondDistance.doubleValue())
			return -1;
		if (firstDistance.doubleValue() > secondDistance.doubleValue())
			return 1;
		return 0;
	}
}
