/*
 * Binder proxy for IOnLocationChangeListener with one call, d, which sends the wrapped object's
 * binder, or null when the argument is null, using code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class LocationChangeListenerProxy implements com.google.android.gms.internal.as {
	private IBinder binder;

	public LocationChangeListenerProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return this.binder;
	}

	@Override
	public void d(com.google.android.gms.internal.f wrappedLocation)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnLocationChangeListener");
			data.writeStrongBinder(wrappedLocation != null ? wrappedLocation
					.asBinder() : null);
			this.binder.transact(1, data, reply, 0);
			// No reply value is read, so the call only checks for a remote exception before the
			// parcels are recycled.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
