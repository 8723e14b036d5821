/*
 * addGpsStatusListener only records the listener in a HashSet, keeping a repeated one once, and
 * always reports success. The set is package-private, so code in this package can reach the
 * registered listeners.
 */
package com.elvaro.ncaltfuelfinder;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's LocationManager: the platform accepts GpsStatus listeners from an app that targets
 * SDK 30, while Robolectric's shadow refuses them above API 30.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
	final Set<GpsStatus.Listener> listeners = new HashSet<GpsStatus.Listener>();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		listeners.add(listener);
		return true;
	}
}
