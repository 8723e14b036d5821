package unnamed;

import android.content.DialogInterface;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final MarkerDemoActivity activity;

	public CancelDialogListener2(MarkerDemoActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Cancelling also triggers any cancel listener set on the dialog.
		dialog.cancel();
	}
}
