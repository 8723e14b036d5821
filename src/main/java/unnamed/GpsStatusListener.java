package unnamed;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.elvaro.ncaltfuelfinder.MainActivity;

/**
 * Watches GPS events: the first fix, and satellite status while a recent fix exists.
 */
public final class GpsStatusListener
  implements GpsStatus.Listener
{
  final MainActivity activity;

  public GpsStatusListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGpsStatusChanged(int event)
  {
    switch (event)
    {
    case GpsStatus.GPS_EVENT_FIRST_FIX:
      this.activity.loading = true;
      break;
    // Satellite updates mark loading only while a current location exists.
    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
      // A fix younger than one second still counts as a live GPS fix
      if ((this.activity.currentLocation != null) && (SystemClock.elapsedRealtime() - this.activity.lastFixTime < 1000L))
        this.activity.loading = true;
      break;
    default:
      break;
    }
  }
}
