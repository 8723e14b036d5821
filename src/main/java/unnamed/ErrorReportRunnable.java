/*
 * Collects the error strings that the start screen's loading tasks leave on the activity and shows
 * them in one dialog.
 */
package unnamed;

import android.app.AlertDialog;

import com.elvaro.ncaltfuelfinder.MainSplashActivity;

/**
 * Runs when the start screen's loading ends: closes the loading dialog and, unless the screen is
 * already closing, shows the errors the task reported; OK closes the start screen.
 */
final class ErrorReportRunnable implements Runnable {
	final MainSplashActivity activity;

	ErrorReportRunnable(StartupDataTask task) {
		this.activity = task.activity;
	}

	ErrorReportRunnable(StationLoadTask task) {
		this.activity = task.activity;
	}

	@Override
	public final void run() {
		// Dismissing can throw if the window is already gone; the exception is swallowed so the
		// errors are still reported.
		try {
			if (activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		// Nothing is reported once the screen is closing.
		if (activity.isFinishing())
			return;
		String offmsg = "";
		if (activity.offlineError != null && activity.offlineError.length() > 0)
			offmsg = "There is no offline file and no internet\n" + "The default download directory is:\n" + " Err cause: " + activity.offlineError;
		if (activity.otherError != null && activity.otherError.length() > 0)
			offmsg = offmsg + "Other Errs:\n" + " Err cause: " + activity.otherError;
		// When both messages are empty, loading succeeded and no dialog appears.
		if (offmsg.length() > 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle("Errors Dialog");
			alert.setMessage(offmsg);
			alert.setPositiveButton("OK", new FinishClickListener(activity));
			// Because the dialog is not cancelable, OK is the only way out.
			alert.setCancelable(false);
			alert.create().show();
		}
	}
}
