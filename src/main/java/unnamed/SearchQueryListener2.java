package unnamed;

import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.SearchView;

final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
	final SearchActionModeCallback callback;
	private final SearchView searchView;
	private final ActionMode mode;
	
	SearchQueryListener2(SearchActionModeCallback callback, SearchView searchView, ActionMode mode)
	{
		this.callback = callback;
		this.searchView = searchView;
		this.mode = mode;
	}

	public final boolean onQueryTextChange(String query)
	{
		return false;
	}

	/**
	 * An empty query is left unhandled. Otherwise the query is stored in mapStatus and geocoded in
	 * the background, the keyboard is hidden, and the mode is closed.
	 */
	public final boolean onQueryTextSubmit(String query)
	{
		boolean handled;
		if (query.length() != 0) {
			this.callback.activity.mapStatus = query;

			new AddressGeocodeTask2(this.callback.activity, (byte) 0).execute(this.callback.activity.mapStatus);
			// "input_method" is the input method manager service, used to hide the keyboard.
			InputMethodManager inputManager = (InputMethodManager) this.callback.activity.getSystemService("input_method");

			inputManager.hideSoftInputFromWindow(
					this.searchView.getWindowToken(), 0);
			this.mode.finish();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
