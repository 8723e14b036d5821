/*
 * Task that shows a non-cancelable progress dialog, does no background work, and then posts a
 * PlaceDetailsUpdater to the UI thread to fill in the details and dismiss the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

public final class ProfileLoadTask extends AsyncTask {
	final SinglePlaceActivity activity;

	@Override
	protected final Object doInBackground(Object[] params) {
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.runOnUiThread(new PlaceDetailsUpdater(this));
	}

	public ProfileLoadTask(SinglePlaceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is stored on the activity because PlaceDetailsUpdater reads and dismisses it
		// from there.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Loading profile ...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

}
