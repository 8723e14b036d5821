package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

/**
 * Any button on the dialog closes the splash activity.
 */
public final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final MainSplashActivity activity;

  public FinishClickListener(MainSplashActivity paramMainSplashActivity)
  {
    this.activity = paramMainSplashActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
