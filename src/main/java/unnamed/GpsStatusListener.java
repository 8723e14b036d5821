package unnamed;

import android.location.GpsStatus;
import android.os.SystemClock;

import com.elvaro.ncaltfuelfinder.MainActivity;

/**
 * Watches GPS events. The case values are the platform's GpsStatus event constants: 3 is first
 * fix, 4 is satellite status.
 */
public final class GpsStatusListener
  implements GpsStatus.Listener
{
  final MainActivity activity;

  private GpsStatusListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public GpsStatusListener(MainActivity paramMainActivity, byte paramByte)
  {
    this(paramMainActivity);
  }

  @Override
  public final void onGpsStatusChanged(int paramInt)
  {
    switch (paramInt)
    {
    case 3:
      this.activity.loading = Boolean.valueOf(true);
      break;
    // Satellite updates mark loading only while a current location exists.
    case 4:
      // A fix younger than one second still counts as a live GPS fix
      if ((this.activity.currentLocation != null) && (SystemClock.elapsedRealtime() - this.activity.lastFixTime < 1000L))
        this.activity.loading = Boolean.valueOf(true);
      this.activity.loading.booleanValue();
      break;
    default:
      break;
    }
  }
}
