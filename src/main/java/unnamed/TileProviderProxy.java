/*
 * Binder proxy for ITileProviderDelegate whose getTile sends x, y and zoom with code 1 and reads
 * back an optional Tile.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public final class TileProviderProxy implements com.google.android.gms.internal.af {
	private IBinder binder;

	public TileProviderProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public Tile getTile(int x, int y, int zoom)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			data.writeInt(x);
			data.writeInt(y);
			data.writeInt(zoom);

			binder.transact(1, data, reply, 0);
			reply.readException();

			// A leading 0 means there is no tile and gives null; any other flag means a Tile
			// parcel follows and is read with Tile.CREATOR.
			return reply.readInt() != 0 ? Tile.CREATOR
					.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
