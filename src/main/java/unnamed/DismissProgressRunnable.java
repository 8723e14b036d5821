/*
 * Closes the map activity's progress dialog only when one exists and is showing, so it is harmless
 * if the dialog is already gone.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class DismissProgressRunnable implements Runnable {
	final MapActivityAdvanced activity;

	public DismissProgressRunnable(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}
}
