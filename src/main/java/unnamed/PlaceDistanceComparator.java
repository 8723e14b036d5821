/*
 * Orders places by the numeric value of their distance text, nearest first: "1.25" against "3.40"
 * gives -1, and equal values give 0. Each argument is cast to Place2, so objects of any other type
 * throw ClassCastException.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

public final class PlaceDistanceComparator
  implements Comparator<Object>
{
  final MainSplashActivity activity;

  public PlaceDistanceComparator(MainSplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    double firstDistance = Double.parseDouble(((Place2)first).distance_my_location);
    double secondDistance = Double.parseDouble(((Place2)second).distance_my_location);
    if (firstDistance < secondDistance)
      return -1;
    if (firstDistance > secondDistance)
      return 1;
    return 0;
  }
}
