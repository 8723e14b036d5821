package com.elvaro.ncaltfuelfinder;

import android.os.Parcel;
import android.os.Parcelable;

import org.osmdroid.util.GeoPoint;

import unnamed.RoadNodeCreator;

/**
 * description of one part of a road (= 1 turn in a road for turn by turn)
 * 
 */
public class MyRoadNode implements Parcelable {
	/**
	 * type of the node: turn, waypoint...
	 */
	public int mManeuverType;
	/**
	 * turn by turn instructions for this node
	 */
	public String mInstructions;
	/** length to the next node */
	public double mLength;
	/** time to the next node */
	public double mDuration;
	/** Geopoint of the node */
	public GeoPoint mLocation;
	/** index of the road link corresponding to this node */
	public int mNextRoadLink;

	/*
	 * Note: In case of adding variables to the class, don't forget to modify
	 * the CREATOR accordingly.
	 */

	public MyRoadNode() {
		mManeuverType = 0;
		// -1 means no road link is assigned yet.
		mNextRoadLink = -1;
		mDuration = 0.0;
		mLength = 0.0;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Parcelable
	// ///////////////////////////////////////////////////////////////////////////

	// Parcelable method
	@Override
	public int describeContents() {
		return 0;
	}

	// Parcelable method
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor. mNextRoadLink is
		// not written, so a node read back from a parcel has 0 there, not -1.
		out.writeInt(mManeuverType);
		out.writeString(mInstructions);
		out.writeDouble(mLength);
		out.writeDouble(mDuration);
		out.writeParcelable(mLocation, 0);
	}

	public static final Parcelable.Creator<MyRoadNode> CREATOR = new RoadNodeCreator();

	public MyRoadNode(Parcel in) {
		mManeuverType = in.readInt();
		mInstructions = in.readString();
		mLength = in.readDouble();
		mDuration = in.readDouble();
		// GeoPoint's class loader is needed to rebuild the nested Parcelable.
		mLocation = (GeoPoint) in.readParcelable(GeoPoint.class.getClassLoader());
	}

}
