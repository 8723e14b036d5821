/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.osmdroid.views.MapView;

/**
 * A bubble above an item of the map: its layout's bubble_title, bubble_description,
 * bubble_subdescription and bubble_image show the item's texts and image.
 */
public class DefaultInfoWindow {
	public View mView;
	protected MapView mMapView;
	private boolean mIsVisible;
	private final TextView mTitle, mDescription, mSubDescription;
	private final ImageView mImage;

	public DefaultInfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		Context context = mapView.getContext();
		// No touch handler is set, so a tap on the bubble leaves it open; bonuspack's window
		// closes on one.
		mView = LayoutInflater.from(context).inflate(layoutResId, null);
		mTitle = (TextView) find(context, "bubble_title");
		mDescription = (TextView) find(context, "bubble_description");
		mSubDescription = (TextView) find(context, "bubble_subdescription");
		mImage = (ImageView) find(context, "bubble_image");
	}

	private View find(Context context, String name) {
		return mView.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
	}

	/** Fills the bubble from the item; a sub-description and an image show only when set. */
	public void onOpen(ExtendedOverlayItem item) {
		mTitle.setText(item.getTitle());
		mDescription.setText(item.getDescription());
		String sub = item.getSubDescription();
		mSubDescription.setText(sub);
		mSubDescription.setVisibility(sub != null && sub.length() > 0 ? View.VISIBLE : View.GONE);
		mImage.setImageDrawable(item.getImage());
		mImage.setVisibility(item.getImage() != null ? View.VISIBLE : View.GONE);
	}

	public void onClose() {
	}

	/** Opens the bubble above the item, offsetY pixels from its point. */
	public void open(ExtendedOverlayItem item, int offsetY) {
		close();
		onOpen(item);
		mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0, offsetY));
		mIsVisible = true;
	}

	public void close() {
		if (mIsVisible) {
			mIsVisible = false;
			((ViewGroup) mView.getParent()).removeView(mView);
			onClose();
		}
	}

	public boolean isOpen() {
		return mIsVisible;
	}
}
