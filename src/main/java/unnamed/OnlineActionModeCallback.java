/*
 * Builds the contextual action bar for the online map, forwards each tapped entry to the
 * activity's own options handler, then closes the mode. The entries are added once, in
 * onCreateActionMode, and onPrepareActionMode reports that it changed nothing.
 */
package unnamed;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.R;

/**
 * The online map's action mode: its entries carry the ids that the map's onOptionsItemSelected
 * handles.
 */
public final class OnlineActionModeCallback implements ActionMode.Callback {
	final MapActivityAdvanced activity;

	OnlineActionModeCallback(MapActivityAdvanced activity) {
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// With Menu.NONE as group and order, entries keep the order in which they are added.
		// SHOW_AS_ACTION_IF_ROOM sends those that do not fit to the overflow.
		menu.add(Menu.NONE, R.id.action_settings, Menu.NONE, "Settings").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.manual_refresh, Menu.NONE, "Refresh").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.action_route, Menu.NONE, "Route Directions").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.action_clear, Menu.NONE, "Show/Hide Route").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.action_refresh, Menu.NONE, "Show/Hide Stations").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false; // Return false if nothing is done
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			// the stations reload on return only while this is cleared
			activity.settingsInitialized = false;
		}
		boolean handled = activity.onOptionsItemSelected(item);
		// The mode ends after every tap, whether or not the activity handled the item.
		mode.finish();
		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
