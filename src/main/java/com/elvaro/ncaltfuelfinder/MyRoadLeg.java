/*
 * A length and a duration that can be parcelled. The Parcel constructor reads them in the order
 * writeToParcel writes them: length first, then duration.
 */
package com.elvaro.ncaltfuelfinder;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RoadLegCreator;

/**
 * The part of a road between two waypoints: length in km, duration in seconds.
 */
public class MyRoadLeg implements Parcelable {
	public double mLength;
	public double mDuration;

	public MyRoadLeg(double length, double duration) {
		mLength = length;
		mDuration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(mLength);
		out.writeDouble(mDuration);
	}

	public static final Parcelable.Creator<MyRoadLeg> CREATOR = new RoadLegCreator();

	public MyRoadLeg(Parcel in) {
		// Java evaluates arguments left to right, so the first read becomes the length.
		this(in.readDouble(), in.readDouble());
	}
}
