/*
 * Minimal proxy that only stores a remote binder and returns it from asBinder.
 */
package unnamed;

import android.os.IBinder;

public final class ObjectWrapperProxy implements com.google.android.gms.internal.f {
	private IBinder binder;

	public ObjectWrapperProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}
}
