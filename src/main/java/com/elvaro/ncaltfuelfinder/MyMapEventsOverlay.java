/*
 * Draws nothing on the map. It only turns screen touches into map coordinates through the view's
 * projection and passes them to the receiver. The receiver's return value tells the map whether
 * the gesture was consumed.
 */
package com.elvaro.ncaltfuelfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * An invisible overlay that hands taps and long presses on the map, as geographic points, to
 * the receiver.
 */
public class MyMapEventsOverlay extends Overlay {
	private final MapEventsReceiver mReceiver;

	public MyMapEventsOverlay(Context ctx, MapEventsReceiver receiver) {
		super(ctx);
		mReceiver = receiver;
	}

	@Override
	protected void draw(Canvas c, MapView osmv, boolean shadow) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
		// Pixel coordinates are truncated to int before projection.
		return mReceiver.singleTapUpHelper(mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
	}

	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView) {
		return mReceiver.longPressHelper(mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY()));
	}
}
