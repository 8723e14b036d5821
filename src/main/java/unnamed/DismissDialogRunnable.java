/*
 * Dismisses the progress dialog that LoadFormTask stored on its activity.
 */
package unnamed;

final class DismissDialogRunnable implements Runnable {

	DismissDialogRunnable(LoadFormTask loadFormTask) {
		task = loadFormTask;
	}

	@Override
	public final void run() {
		task.activity.progressDialog.dismiss();
	}

	final LoadFormTask task;
}
