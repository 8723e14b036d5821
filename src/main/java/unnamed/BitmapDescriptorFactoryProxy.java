/*
 * Client-side Binder proxy that forwards each factory call to a remote object over the
 * IBitmapDescriptorFactoryDelegate interface. Every method obtains a request and a reply Parcel,
 * writes the interface token and its argument, and calls transact with its own code from 1 to 6.
 * It then rethrows any remote exception through readException and passes the returned binder to
 * f$a.D. Both parcels are recycled in a finally block, so they go back to the pool even when the
 * call throws.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.f$a;

public final class BitmapDescriptorFactoryProxy implements com.google.android.gms.internal.h {
	/**
	 * Remote endpoint set at construction; every call and asBinder go through it.
	 */
	private IBinder binder;

	public BitmapDescriptorFactoryProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public com.google.android.gms.internal.f c(int resId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			// The token is written first so the receiving side can check the interface before it
			// reads any argument.
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			data.writeInt(resId);
			binder.transact(1, data, reply, 0);
			// This must run before the result is read, so that a remote exception is rethrown here
			// instead of being read as a binder.
			reply.readException();
			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.f g(String assetName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			data.writeString(assetName);
			binder.transact(2, data, reply, 0);
			reply.readException();
			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.f h(String localPath) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			data.writeString(localPath);
			binder.transact(3, data, reply, 0);
			reply.readException();
			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.f u() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			binder.transact(4, data, reply, 0);
			reply.readException();
			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.f a(float hue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
			data.writeFloat(hue);
			binder.transact(5, data, reply, 0);
			reply.readException();
			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public com.google.android.gms.internal.f a(Bitmap bitmap) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");

			// A presence flag lets the receiver tell null from a bitmap: null sends only 0, while
			// a bitmap sends 1 followed by its parcel form.
			if (bitmap != null) {
				data.writeInt(1);
				bitmap.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}

			binder.transact(6, data, reply, 0);
			reply.readException();

			return f$a.D(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}
}
