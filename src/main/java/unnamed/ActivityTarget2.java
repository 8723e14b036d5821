package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * Holds the target activity class for an Intent. The bound limits it to FragmentActivity
 * subclasses.
 */
public final class ActivityTarget2
{
  final Class<? extends FragmentActivity> activityClass;

  public ActivityTarget2(Class<? extends FragmentActivity> paramClass)
  {
    this.activityClass = paramClass;
  }
}
