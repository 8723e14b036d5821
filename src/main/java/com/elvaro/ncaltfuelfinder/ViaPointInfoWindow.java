/*
 * Info window for via-point markers on an osmdroid MapView. onOpen stores the opened item's
 * related object as mViaPointIndex, and the bubble_delete button hands this window to
 * RemovePointClickListener.
 */
package com.elvaro.ncaltfuelfinder;

import android.widget.Button;

import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.views.MapView;

import unnamed.RemovePointClickListener;

public class ViaPointInfoWindow extends DefaultInfoWindow {
    public int mViaPointIndex;

    public ViaPointInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
        
        
        Button btnDelete = (Button)(mView.findViewById(R.id.bubble_delete));
        btnDelete.setOnClickListener(new RemovePointClickListener(ViaPointInfoWindow.this));
    }
    
    @Override 
    public void onOpen(ExtendedOverlayItem item) {
        // The related object must be an Integer: another type throws ClassCastException, and null
        // throws on unboxing.
        mViaPointIndex = (Integer)item.getRelatedObject();
        
        super.onOpen(item);
    }
}
