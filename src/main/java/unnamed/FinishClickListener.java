/*
 * Dialog button handler that closes the splash activity whichever button was pressed, because the
 * button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

public final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final MainSplashActivity activity;

  public FinishClickListener(MainSplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
