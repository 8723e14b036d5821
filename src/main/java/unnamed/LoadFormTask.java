/*
 * Opens MarkerDemoActivity with the activity's current data while a non-cancelable progress dialog
 * is shown. onPreExecute stores the dialog in activity.progressDialog and doInBackground builds
 * and starts the intent. onPostExecute then posts a DismissDialogRunnable that reads that same
 * field, so the dialog must be set before the task ends.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;

public final class LoadFormTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		ActivityTarget activityTarget = new ActivityTarget(MarkerDemoActivity.class);
		Intent intent = new Intent(activity.getApplicationContext(),
				activityTarget.activityClass);
		Bundle bundle;
		// Older platforms get the place list passed along in the intent
		if (activity.sdkVersion < 14) {
			bundle = new Bundle();
			bundle.putSerializable("nearPlaces2_obj", activity.placeResults);
			intent.putExtras(bundle);
		}
		// Coordinates travel as strings, so a latitude of 35.5 becomes "35.5".
		intent.putExtra("user_latitude",
				Double.toString(activity.getLatitude()));
		intent.putExtra("user_longitude",
				Double.toString(activity.getLongitude()));
		activity.startActivity(intent);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.runOnUiThread(new DismissDialogRunnable(this));
	}

	LoadFormTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Replaces any dialog previously stored on the activity.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html
				.fromHtml("<b>Loading Form...</b>"));
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	final MainActivity activity;
}
