/*
 * Shows a list of map items and, when one is tapped, opens an alert dialog titled with the item's
 * title and showing its snippet. The gesture listener given to the parent only returns true.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public final class InfoDialogOverlay extends ItemizedIconOverlay<OverlayItem> {
	protected Context context;

	public InfoDialogOverlay(Context context, List<OverlayItem> l) {
		super(context, l, new NoOpGestureListener());
		this.context = context;
	}

	/**
	 * Returning true marks the tap as consumed once the dialog is shown.
	 */
	@Override
	protected final boolean onSingleTapUpHelper(int index, OverlayItem item,
			MapView mapView) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		return true;
	}

}
