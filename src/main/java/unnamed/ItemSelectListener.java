/*
 * Ends the list screen when a row is tapped. It gives the tapped row's position back to the
 * calling activity under the "ID" extra, with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvaro.ncaltfuelfinder.POIActivity;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
	final POIActivity activity;
	
	public ItemSelectListener(final POIActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final android.widget.AdapterView<?> parent, final View view, final int position, final long id) {
		final Intent returnIntent = new Intent();
    	// The caller receives the list position, not the adapter's row id.
    	returnIntent.putExtra("ID",position);
    	this.activity.setResult(Activity.RESULT_OK,returnIntent);
    	this.activity.finish();
	}
    
}
