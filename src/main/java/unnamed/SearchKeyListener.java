/*
 * Watches the key events of a text field. On Enter it copies the field's text into the activity's
 * shared searchText and then starts a GeocodeRoadTask for that activity, so the text is in place
 * before the task runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;

/**
 * Enter in the via-point field: the address it holds is geocoded and added as a via point.
 */
public final class SearchKeyListener implements View.OnKeyListener {
	final MapActivityAdvanced activity;

	public SearchKeyListener(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter acts, so one press starts one task, not two.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// the view given, not activity.searchEditText, which a destination search rebinds
			activity.searchText = ((EditText) v).getText().toString();
			new GeocodeRoadTask(activity).execute();
			return true;
		}
		// False lets the field handle every other key, such as ordinary typing.
		return false;
	}
}
