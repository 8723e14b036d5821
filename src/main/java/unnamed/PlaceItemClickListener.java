/*
 * Opens SinglePlaceActivity for a tapped list row. The place reference and distance come from the
 * row's own text views, and the user's coordinates are added as strings. initialLoad is set to
 * true on the activity before the new screen starts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.R;
import com.elvaro.ncaltfuelfinder.SinglePlaceActivity;

public final class PlaceItemClickListener implements AdapterView.OnItemClickListener {

	public PlaceItemClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		String reference = ((TextView) view.findViewById(R.id.reference)).getText()
				.toString();
		Intent intent = new Intent(activity.getApplicationContext(),
				SinglePlaceActivity.class);
		intent.putExtra(MainActivity.KEY_REFERENCE, reference);
		intent.putExtra("user_latitude",
				Double.toString(activity.getLatitude()));
		intent.putExtra("user_longitude",
				Double.toString(activity.getLongitude()));
		String distance = ((TextView) view.findViewById(R.id.distance)).getText()
				.toString();
		// The dist extra is always added, as an empty string when the row shows no distance.
		if (distance != null && distance.length() > 0) {
			intent.putExtra("dist", distance);
		} else {
			intent.putExtra("dist", "");
		}
		activity.initialLoad = true;
		activity.startActivity(intent);
	}

	final MainActivity activity;
}
