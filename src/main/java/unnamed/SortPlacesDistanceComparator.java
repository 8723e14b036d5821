package unnamed;

import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Orders places by ascending distance_my_location. A value that is not a number makes the sort
 * throw. NaN compares equal to everything.
 */
final class DistanceComparator2 implements Comparator<Object>
{
  final SortPlacesTask task;

  DistanceComparator2(SortPlacesTask paramSortPlacesTask)
  {
    this.task = paramSortPlacesTask;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    // Distances are stored as US-formatted strings and parsed again here for each comparison.
    Double localDouble1 = Double.valueOf(Double.parseDouble(((Place2)paramObject1).distance_my_location));
    Double localDouble2 = Double.valueOf(Double.parseDouble(((Place2)paramObject2).distance_my_location));
    if (localDouble1.doubleValue() < localDouble2.doubleValue())
      return -1;
    if (localDouble1.doubleValue() > localDouble2.doubleValue())
      return 1;
    return 0;
  }
}
