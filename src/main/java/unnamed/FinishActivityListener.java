/*
 * Dialog button handler that closes the hosting screen: a click casts the stored Context to
 * Activity and finishes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.AlertDialogManager;

public final class FinishActivityListener implements DialogInterface.OnClickListener {

   final AlertDialogManager dialogManager;
   private final Context context;

   public FinishActivityListener(AlertDialogManager dialogManager,
                                 Context context) {
      this.dialogManager = dialogManager;
      this.context = context;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      // The Context given to the constructor must be an Activity, otherwise this cast throws
      // ClassCastException at click time.
      Activity act = (Activity) context;
      act.finish();
   }
}
