/*
 * Loads station data with a blocking "Loading Data..." dialog: getData runs on a background
 * thread, then DataLoadedRunnable builds the markers and closes the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

public final class DataLoaderTask extends AsyncTask
{
	final MapActivityAdvanced activity;
	
	public DataLoaderTask(final MapActivityAdvanced activity) {
		this.activity = activity;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(Html.fromHtml("<b>Loading Data...</b>"));
		this.activity.progressDialog.setIndeterminate(false);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}
	
	@Override
	protected final Object doInBackground(final Object... args) {
		// getData is expected to fill activity.places, which DataLoadedRunnable reads afterwards.
		this.activity.getData();
		return null;
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		// onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable at once.
		this.activity.runOnUiThread(new DataLoadedRunnable(this));
	}
}
