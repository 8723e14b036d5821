/*
 * Forwards a tap on the overlay item at the given index to the overlay's onSingleTapUpHelper,
 * along with that item and the map view. When the overlay has no gesture listener, it returns
 * false without handling the tap.
 */
package unnamed;

import com.elvaro.ncaltfuelfinder.ItemizedIconOverlay;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

public final class ItemTapListener implements ItemizedIconOverlay.ActiveItem {

	public ItemTapListener(ItemizedIconOverlay itemizedIconOverlay,
			MapView mapView) {
		this.overlay = itemizedIconOverlay;
		this.mapView = mapView;
	}

	@Override
	public final boolean run(int index) {
		if(overlay.mOnItemGestureListener == null)
			return false;
		else
			return overlay.onSingleTapUpHelper(index, (OverlayItem)overlay.mItemList.get(index), mapView);
	}

	final ItemizedIconOverlay overlay;
	private final MapView mapView;
}
