/*
 * Closes the loading dialog and then starts SortPlacesTask; the start sits in finally, so it runs
 * even after the early return or a swallowed exception.
 */
package unnamed;

final class LoadDataFinishRunnable
  implements Runnable
{
  final LoadDataTask task;

  LoadDataFinishRunnable(LoadDataTask task)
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
    finally
    {
      new SortPlacesTask(this.task.activity).execute();
    }
  }
}
