/*
 * Closes the loading dialog shown for the map task on the UI thread if it is still open, ignoring
 * any exception raised while doing so.
 */
package unnamed;

final class DismissFormRunnable
  implements Runnable
{
  final OpenMapTask task;

  DismissFormRunnable(OpenMapTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.task.activity.progressDialog.isShowing())
        this.task.activity.progressDialog.dismiss();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
