/*
 * Comparator that a SortPlacesTask hands to a sort of Place2 objects. It holds the task, but
 * compare never reads it.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Orders places by ascending distance_my_location. A value that is not a number makes the sort
 * throw. NaN compares equal to everything.
 */
final class SortPlacesDistanceComparator implements Comparator<Object>
{
  final SortPlacesTask task;

  SortPlacesDistanceComparator(SortPlacesTask task)
  {
    this.task = task;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    // Distances are stored as US-formatted strings and parsed again here for each comparison.
    double firstDistance = Double.parseDouble(((Place2)first).distance_my_location);
    double secondDistance = Double.parseDouble(((Place2)second).distance_my_location);
    if (firstDistance < secondDistance)
      return -1;
    if (firstDistance > secondDistance)
      return 1;
    // Equal distances return 0, so ties keep their earlier order under a stable sort such as
    // Collections.sort.
    return 0;
  }
}
