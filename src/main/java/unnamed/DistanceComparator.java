/*
 * Orders Place2 objects by their distance_my_location text parsed as a double, smallest first. For
 * example, "1.5" against "3" gives -1. A non-Place2 argument or non-numeric text throws.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

public final class DistanceComparator implements Comparator<Object> {

	public DistanceComparator(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final int compare(Object first, Object second) {
		double firstDistance = Double.parseDouble(((Place2) first).distance_my_location);
		double secondDistance = Double.parseDouble(((Place2) second).distance_my_location);
		if (firstDistance < secondDistance)
			return -1;
		return firstDistance > secondDistance ? 1 : 0;
	}

	final MainActivity activity;
}
