/*
 * Closes the loading dialog that OpenMarkerDemoTask showed, if it is still showing; any exception,
 * such as from a null dialog, is swallowed.
 */
package unnamed;

final class DismissMarkerFormRunnable
  implements Runnable
{
  final OpenMarkerDemoTask task;

  DismissMarkerFormRunnable(OpenMarkerDemoTask task)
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
