/*
 * Click handler that runs OpenMarkerDemoTask only once the splash activity's locationFound flag is
 * set; clicks before that do nothing.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

final class OpenMarkerDemoClickListener
  implements View.OnClickListener
{
  final MainSplashActivity activity;

  OpenMarkerDemoClickListener(StartupDataTask task)
  {
    this.activity = task.activity;
  }

  OpenMarkerDemoClickListener(StationLoadTask task)
  {
    this.activity = task.activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.activity.locationFound)
      new OpenMarkerDemoTask(this.activity).execute();
  }
}
