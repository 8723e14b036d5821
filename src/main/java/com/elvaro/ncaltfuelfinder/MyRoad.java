/*
 * Holds a computed road and can be passed between components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order, so
 * the two must change together. A new road starts invalid with empty lists, and callers receive
 * exactly that on failure.
 */
package com.elvaro.ncaltfuelfinder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

import unnamed.RoadCreator;

/**
 * A road through the waypoints: its steps (nodes), its legs between waypoints and its shape.
 * Lengths are in km, durations in seconds; mDuration 0 means no route was found.
 */
public class MyRoad implements Parcelable {
	public static final int STATUS_OK = 0;
	public static final int STATUS_INVALID = 1;

	public int mStatus;
	public double mLength;
	public double mDuration;
	public ArrayList<MyRoadNode> mNodes;
	public ArrayList<MyRoadLeg> mLegs;
	public ArrayList<GeoPoint> mRouteHigh;

	public MyRoad() {
		mStatus = STATUS_INVALID;
		mNodes = new ArrayList<MyRoadNode>();
		mLegs = new ArrayList<MyRoadLeg>();
		mRouteHigh = new ArrayList<GeoPoint>();
	}

	/** e.g. "12.4 mi, 1 h 05 min"; length in km, duration in seconds. */
	public String getLengthDurationText(double length, double duration) {
		// Seconds are rounded to whole minutes first: 3930 s gives 66 min, shown as "1 h 06 min".
		// Under 60 minutes only the minutes are shown.
		int minutes = (int) Math.round(duration / 60.0);
		String time = minutes >= 60 ? String.format(Locale.US, "%d h %02d min", minutes / 60, minutes % 60)
				: minutes + " min";
		// Converts km to miles at 1.609344 km per mile, so 20 km prints as "12.4 mi, ".
		return String.format(Locale.US, "%.1f mi, ", length / 1.609344) + time;
	}

	/** The text of one leg, or of the whole road when leg is -1. */
	public String getLengthDurationText(int leg) {
		if (leg == -1) {
			return getLengthDurationText(mLength, mDuration);
		}
		// Any other index must be a valid leg, or get throws.
		return getLengthDurationText(mLegs.get(leg).mLength, mLegs.get(leg).mDuration);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mStatus);
		out.writeDouble(mLength);
		out.writeDouble(mDuration);
		out.writeList(mNodes);
		out.writeList(mLegs);
		out.writeList(mRouteHigh);
	}

	public static final Parcelable.Creator<MyRoad> CREATOR = new RoadCreator();

	@SuppressWarnings("unchecked")
	public MyRoad(Parcel in) {
		// Calls this() first so that the lists exist for readList to fill.
		this();
		mStatus = in.readInt();
		mLength = in.readDouble();
		mDuration = in.readDouble();
		in.readList(mNodes, MyRoadNode.class.getClassLoader());
		in.readList(mLegs, MyRoadLeg.class.getClassLoader());
		in.readList(mRouteHigh, GeoPoint.class.getClassLoader());
	}
}
