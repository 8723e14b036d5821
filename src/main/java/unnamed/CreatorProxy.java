/*
 * Binder proxy for the ICreator interface. Each method writes the interface token and its
 * arguments, transacts with its own code from 1 to 5, and rethrows remote exceptions through
 * readException. Every method except b turns the returned binder into a typed object. Parcels are
 * recycled in finally on every path, and a null wrapper argument is sent as a null binder instead
 * of failing.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.h$a;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate$a;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate$a;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate$a;

public final class CreatorProxy implements com.google.android.gms.internal.ad {
	private IBinder binder;

	public CreatorProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	/**
	 * Sends the wrapped object's binder with code 1 and reads no result, so success means only
	 * that readException did not throw.
	 */
	@Override
	public void b(com.google.android.gms.internal.f wrappedPackageContext)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
			data.writeStrongBinder(wrappedPackageContext != null ? wrappedPackageContext
					.asBinder() : null);
			binder.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IMapViewDelegate a(
			com.google.android.gms.internal.f wrappedCreationContext, GoogleMapOptions options)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
			data.writeStrongBinder(wrappedCreationContext != null ? wrappedCreationContext
					.asBinder() : null);

			// The receiver gets flag 1 followed by the options parcel, or 0 alone for null, which
			// tells it whether an options payload follows.
			if (options != null) {
				data.writeInt(1);
				options.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}

			// The transaction code, not the method name, picks the remote method: here it is 3
			// while c uses 2, and each code must stay paired with its argument layout.
			binder.transact(3, data, reply, 0);
			reply.readException();

			return IMapViewDelegate$a.C(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IMapFragmentDelegate c(
			com.google.android.gms.internal.f wrappedContext) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
			data.writeStrongBinder(wrappedContext != null ? wrappedContext
					.asBinder() : null);

			binder.transact(2, data, reply, 0);
			reply.readException();

			return IMapFragmentDelegate$a.h(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Takes no arguments; the reply binder is passed to ICameraUpdateFactoryDelegate$a.l.
	 */
	@Override
	public ICameraUpdateFactoryDelegate r()
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
			binder.transact(4, data, reply, 0);
			reply.readException();

			return ICameraUpdateFactoryDelegate$a.l(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.h s()
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.internal.ICreator");
			binder.transact(5, data, reply, 0);
			reply.readException();

			// The returned binder goes to h$a.c, which yields the same interface type that
			// BitmapDescriptorFactoryProxy implements.
			return h$a.c(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
