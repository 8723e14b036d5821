/*
 * Gesture callbacks that take no action. Both return true, so every long press and tap counts as
 * handled.
 */
package unnamed;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

final class NoOpGestureListener implements
		ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {

	@Override
	public final boolean onItemLongPress(int index, OverlayItem item) {
		return true;
	}

	@Override
	public final boolean onItemSingleTapUp(int index, OverlayItem item) {
		return true;
	}
}
