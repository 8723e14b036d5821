/*
 * Closes the route screen when a step row is tapped. It gives the tapped position back to the
 * caller under the "NODE_ID" extra, with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvaro.ncaltfuelfinder.RouteActivity;

public final class RouteItemClickListener implements AdapterView.OnItemClickListener {

	final RouteActivity activity;

	public RouteItemClickListener(final RouteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final android.widget.AdapterView<?> parent,
			final View view, final int position, final long id) {
		final Intent returnIntent = new Intent();
		// The caller receives the list position, not the adapter's row id.
		returnIntent.putExtra("NODE_ID", position);
		this.activity.setResult(Activity.RESULT_OK, returnIntent);
		this.activity.finish();
	}

}
