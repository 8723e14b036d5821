/*
 * Closes the loading dialog that OpenMainTask showed, if it is still showing; any exception, such
 * as from a null dialog, is swallowed.
 */
package unnamed;

final class DismissMainFormRunnable
  implements Runnable
{
  final OpenMainTask task;

  DismissMainFormRunnable(OpenMainTask task)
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
