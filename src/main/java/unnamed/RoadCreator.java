/*
 * Parcelable creator that rebuilds a MyRoad from a parcel and makes MyRoad arrays of the requested
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaro.ncaltfuelfinder.MyRoad;

public final class RoadCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		return new MyRoad(parcel);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new MyRoad[size];
	}
}
