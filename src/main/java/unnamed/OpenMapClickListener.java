package unnamed;

import android.view.View;

/**
 * Each click starts a new OpenMapTask and does not check locationFound.
 */
final class OpenMapClickListener
  implements View.OnClickListener
{
  final StartupDataTask task;

  OpenMapClickListener(StartupDataTask paramStartupDataTask)
  {
    this.task = paramStartupDataTask;
  }

  @Override
  public final void onClick(View paramView)
  {
    new OpenMapTask(this.task.activity).execute(new String[0]);
  }
}
