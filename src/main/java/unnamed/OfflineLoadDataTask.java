/*
 * Loads the offline map's data off the UI thread. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground calls the activity's getData, and onPostExecute passes control to
 * AddPlaceMarkersRunnable.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

public final class OfflineLoadDataTask extends AsyncTask<Object, Void, Void> {
	final MapActivityOffline activity;
	
	@Override
	protected final Void doInBackground(Object... params) {
		this.activity.getData();

		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		// onPostExecute already runs on the UI thread, so the runnable runs at once.
		this.activity.runOnUiThread(new AddPlaceMarkersRunnable(this));
	}
	
	public OfflineLoadDataTask(MapActivityOffline ctx) {
		this.activity = ctx;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// Stored in the activity's field, replacing any dialog that was there before.
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Data...</b>"));
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}
}
