/*
 * Dialog button handler that cancels the clicked dialog; the GPSTracker passed in is only stored
 * on the instance.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.GPSTracker;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

   final GPSTracker tracker;

   public CancelDialogListener(GPSTracker tracker) {

      this.tracker = tracker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
   }
}
