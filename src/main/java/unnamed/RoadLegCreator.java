/*
 * Parcelable creator that rebuilds a MyRoadLeg from a parcel and makes MyRoadLeg arrays of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaro.ncaltfuelfinder.MyRoadLeg;

public final class RoadLegCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		return new MyRoadLeg(parcel);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new MyRoadLeg[size];
	}
}
