/*
 * Builds a contextual action mode with Settings and Refresh items for MainActivity and handles
 * their clicks. A click is matched by its title text, so the titles set in onCreateActionMode must
 * equal the strings compared in onActionItemClicked. Settings opens UserSettingActivity and clears
 * the activity's initialLoad flag. Refresh finishes the activity and starts it again with its own
 * intent. Both actions then end the action mode.
 */
package unnamed;

import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elvaro.ncaltfuelfinder.MainActivity;
import com.elvaro.ncaltfuelfinder.UserSettingActivity;

public final class ActionModeCallback implements
		com.actionbarsherlock.view.ActionMode.Callback {

	ActionModeCallback(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		MenuItem menuItem = menu.add("Settings");
		menuItem.setTitle("Settings");
		menuItem.setShowAsAction(1);
		menuItem = menu.add("Refresh");
		menuItem.setTitle("Refresh");
		menuItem.setShowAsAction(1);
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		// Returning false reports that the menu was not changed here.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode actionMode,
			MenuItem menuItem) {
		boolean handled = true;
		String title = menuItem.getTitle().toString();
		if (title.equals("Settings")) {
			Intent intent = new Intent(activity.getApplicationContext(),
					UserSettingActivity.class);
			activity.startActivity(intent);
			activity.initialLoad = false;
			actionMode.finish();
		} else if (title.equals("Refresh")) {
			// Restart the activity with its original intent
			Intent restartIntent = activity.getIntent();
			activity.finish();
			activity.startActivity(restartIntent);
			actionMode.finish();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public final void onDestroyActionMode(ActionMode actionMode) {
	}

	final MainActivity activity;
}
