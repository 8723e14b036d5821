/*
 * Mirrors ViaPointInfoWindow, except that the bubble_delete button is wired to CloseWindowListener
 * and the index field is package-private.
 */
package com.elvaro.ncaltfuelfinder;

import android.widget.Button;

import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.views.MapView;

import unnamed.CloseWindowListener;

public class ViaPointInfoWindowOffline extends DefaultInfoWindow {
    int mViaPointIndex;

    public ViaPointInfoWindowOffline(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
        
        Button btnDelete = (Button)(mView.findViewById(R.id.bubble_delete));
        btnDelete.setOnClickListener(new CloseWindowListener(ViaPointInfoWindowOffline.this));
    }
    
    @Override 
    public void onOpen(ExtendedOverlayItem item) {
        // The index is stored before super.onOpen shows the bubble; a null or non-Integer related
        // object throws here first.
        mViaPointIndex = (Integer)item.getRelatedObject();
        super.onOpen(item);
    }

}
