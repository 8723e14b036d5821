package com.elvaro.ncaltfuelfinder;

import android.view.View;
import android.widget.Button;

import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.views.MapView;

import unnamed.PoiInfoClickListener;

/**
 * Custom infowindow for points of interest, including a "more info" button.
 * 
 */
public class POIInfoWindowStatic extends DefaultInfoWindow {
	/**
	 * This is null until onOpen has run at least once.
	 */
	public Place2 place;

	public POIInfoWindowStatic(MapView osmMap) {
		super(R.layout.bonuspack_bubble_p2p, osmMap);
		Button btn = (Button) mView.findViewById(R.id.bubble_moreinfo);

        btn.setOnClickListener(new PoiInfoClickListener(this));
	}

	@Override
	public void onOpen(ExtendedOverlayItem item) {
		// The place is stored before super.onOpen. The cast fails if the item's related object is
		// not a Place2.
		place = (Place2) item.getRelatedObject();
		super.onOpen(item);
		// Button visibility is set again on every open, after the default handling.
		mView.findViewById(R.id.bubble_moreinfo).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.bubble_directions_from).setVisibility(View.GONE);
	}

}
