/*
 * Handles the text field of the search action mode, where typing is ignored and only a submitted
 * query acts. It reaches the activity through the callback's activity field. The stored SearchView
 * supplies the window token for hiding the keyboard, and the stored ActionMode is closed once the
 * geocode task has been started.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final SearchActionModeCallback callback;
	private final SearchView searchView;
	private final ActionMode mode;
	
	SearchQueryListener(SearchActionModeCallback callback, SearchView searchView, ActionMode mode)
	{
		this.callback = callback;
		this.searchView = searchView;
		this.mode = mode;
	}

	public final boolean onQueryTextChange(String query)
	{
		// False leaves each keystroke to the SearchView's default handling.
		return false;
	}

	/**
	 * An empty query is left unhandled. Otherwise the query is stored in mapStatus and geocoded in
	 * the background, the keyboard is hidden, and the mode is closed.
	 */
	public final boolean onQueryTextSubmit(String query)
	{
		boolean handled;
		// An empty submit skips all the steps below, so the search bar stays open and the keyboard
		// stays up.
		if (query.length() != 0) {
			this.callback.activity.mapStatus = query;

			// The task is handed mapStatus, the string just stored, as its single argument.
			new SearchAddressGeocodeTask(this.callback.activity).execute(this.callback.activity.mapStatus);
			InputMethodManager inputManager = (InputMethodManager) this.callback.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(
					this.searchView.getWindowToken(), 0);
			// The mode is finished last, after the keyboard has been hidden using the SearchView's
			// window token.
			this.mode.finish();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
