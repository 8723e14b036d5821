/*
 * Parcelable creator that rebuilds a MyRoadNode from a parcel and makes MyRoadNode arrays of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaro.ncaltfuelfinder.MyRoadNode;

public final class RoadNodeCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		return new MyRoadNode(parcel);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new MyRoadNode[size];
	}
}
