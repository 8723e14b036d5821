/*
 * Binder proxy for IOnMarkerClickListener that sends a marker object's binder with code 1 and
 * returns the remote side's boolean answer.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerClickListenerProxy implements com.google.android.gms.internal.an {
	private IBinder binder;

	public MarkerClickListenerProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public boolean f(com.google.android.gms.internal.s markerDelegate)
			throws RemoteException {
		boolean b = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.IOnMarkerClickListener");
			data.writeStrongBinder(markerDelegate != null ? markerDelegate
					.asBinder() : null);
			binder.transact(1, data, reply, 0);
			reply.readException();

			// Booleans travel as ints: 0 gives false, and any other value, such as 1 or -1, keeps
			// the default true.
			if (reply.readInt() == 0) {
				b = false;
			}

			return b;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
