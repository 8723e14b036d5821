package unnamed;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.Place2;

import java.util.Comparator;

/**
 * Sorts places nearest first by parsed distance_my_location. Ties return 0, and a non-numeric
 * distance throws NumberFormatException.
 */
public final class PlaceDistanceComparator
  implements Comparator<Object>
{
  final MainSplashActivity activity;

  public PlaceDistanceComparator(MainSplashActivity paramMainSplashActivity)
  {
    this.activity = paramMainSplashActivity;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    Double localDouble1 = Double.valueOf(Double.parseDouble(((Place2)paramObject1).distance_my_location));
    Double localDouble2 = Double.valueOf(Double.parseDouble(((Place2)paramObject2).distance_my_location));
    if (localDouble1.doubleValue() < localDouble2.doubleValue())
      return -1;
    if (localDouble1.doubleValue() > localDouble2.doubleValue())
      return 1;
    return 0;
  }
}
