/*
 * Click handler that opens the map screen by running a new OpenMapTask; each constructor keeps
 * only the splash activity of the given task.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

final class OpenMapClickListener
  implements View.OnClickListener
{
  final MainSplashActivity activity;

  OpenMapClickListener(StartupDataTask task)
  {
    this.activity = task.activity;
  }

  OpenMapClickListener(StationLoadTask task)
  {
    this.activity = task.activity;
  }

  @Override
  public final void onClick(View view)
  {
    new OpenMapTask(this.activity).execute();
  }
}
