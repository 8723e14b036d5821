/*
 * Stand-in for OSMBonusPack 3.x (not served by any registry), on osmdroid 3.0.10: only the members the app
 * calls or overrides.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/** An overlay item whose bubble shows a description, a sub-description and an image. */
public class ExtendedOverlayItem extends OverlayItem {
	private String mDescription;
	private String mSubDescription;
	private Drawable mImage;
	private Object mRelatedObject;

	public ExtendedOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint, Context context) {
		super(aTitle, aDescription, aGeoPoint);
		mDescription = aDescription;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String aDescription) {
		mDescription = aDescription;
	}

	public String getSubDescription() {
		return mSubDescription;
	}

	public void setSubDescription(String aSubDescription) {
		mSubDescription = aSubDescription;
	}

	public Drawable getImage() {
		return mImage;
	}

	public void setImage(Drawable anImage) {
		mImage = anImage;
	}

	public Object getRelatedObject() {
		return mRelatedObject;
	}

	public void setRelatedObject(Object o) {
		mRelatedObject = o;
	}
}
