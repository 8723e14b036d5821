/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Markers that open a bubble above themselves when tapped.
 */
public class ItemizedOverlayWithBubble<Item extends OverlayItem> extends ItemizedIconOverlay<Item> {
	protected DefaultInfoWindow mBubble;
	protected OverlayItem mItemWithBubble;

	public ItemizedOverlayWithBubble(Context context, List<Item> aList, MapView mapView, DefaultInfoWindow bubble) {
		// osmdroid drops a tap when no gesture listener is set; the tap is handled in onSingleTapUpHelper
		super(context, aList, new OnItemGestureListener<Item>() {
			@Override
			public boolean onItemSingleTapUp(int index, Item item) {
				return false;
			}

			@Override
			public boolean onItemLongPress(int index, Item item) {
				return false;
			}
		});
		mBubble = bubble;
	}

	/** Uses the bonuspack_bubble layout as its bubble. */
	public ItemizedOverlayWithBubble(Context context, List<Item> aList, MapView mapView) {
		this(context, aList, mapView, new DefaultInfoWindow(context.getResources().getIdentifier("bonuspack_bubble",
				"layout", context.getPackageName()), mapView));
	}

	public void showBubbleOnItem(int index, MapView mapView, boolean panIntoView) {
		ExtendedOverlayItem item = (ExtendedOverlayItem) getItem(index);
		mItemWithBubble = item;
		Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : mDefaultMarker;
		mBubble.open(item, marker != null ? -marker.getIntrinsicHeight() : 0);
		if (panIntoView) {
			mapView.getController().animateTo(item.getPoint());
		}
	}

	public void hideBubble() {
		mBubble.close();
		mItemWithBubble = null;
	}

	/** The index of the item whose bubble is open, else -1. */
	public int getBubbledItemId() {
		if (!mBubble.isOpen() || mItemWithBubble == null) {
			return -1;
		}
		return mItemList.indexOf(mItemWithBubble);
	}

	@Override
	protected boolean onSingleTapUpHelper(int index, Item item, MapView mapView) {
		showBubbleOnItem(index, mapView, true);
		return true;
	}

	@Override
	public boolean removeItem(Item item) {
		boolean removed = super.removeItem(item);
		if (item == mItemWithBubble) {
			hideBubble();
		}
		return removed;
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		hideBubble();
	}
}
