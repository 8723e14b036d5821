/*
 * Dialog button handler whose click method is empty, so pressing the button does nothing beyond
 * what the dialog itself does on a button press.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.AlertDialogManager;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    final AlertDialogManager dialogManager;

    public DismissDialogListener(AlertDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Intentionally does nothing
    }

}
