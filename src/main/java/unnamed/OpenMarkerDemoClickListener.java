package unnamed;

import android.view.View;

/**
 * Opens the marker screen only once a location has been found.
 */
final class OpenMarkerDemoClickListener
  implements View.OnClickListener
{
  final StartupDataTask task;

  OpenMarkerDemoClickListener(StartupDataTask paramStartupDataTask)
  {
    this.task = paramStartupDataTask;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Clicks before locationFound is set do nothing.
    if (this.task.activity.locationFound)
      new OpenMarkerDemoTask(this.task.activity).execute(new String[0]);
  }
}
