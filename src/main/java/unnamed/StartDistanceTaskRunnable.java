/*
 * Starts a new DistanceTask for the activity of the InitPlacesTask that posted this runnable.
 */
package unnamed;

final class StartDistanceTaskRunnable
  implements Runnable
{
  final InitPlacesTask task;

  StartDistanceTaskRunnable(InitPlacesTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    new DistanceTask(this.task.activity).execute();
  }
}
