/*
 * Holds one place record whose @Key fields the Google HTTP client's data mapping fills by field
 * name. It is Serializable, and so are its nested Geometry and Location types, so whole records
 * can be serialized. A position can sit in geometry.location, in location, or in lat2/lng2.
 */
package com.elvaro.ncaltfuelfinder;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class Place2 implements Serializable {

	@Key
	public String id;

	@Key
	public String name;

	@Key
	public String reference;

    @Key
    public String access;

	//Gas Station Hours of operation
	@Key
    public String hours;

	@Key
	public Place2.Geometry geometry;

	@Key
	public String icon;

	@Key
	public String vicinity;

	@Key
	public String formatted_phone_number;

	@Key
	public String formatted_address;

	@Key
	public String fuelType;

	@Key
	public String isOpen;

    @Key
    public String distance_my_location;

    //last update and rec last confirmed
    @Key
    public String recLastUpdated;

    @Key
    public String recLastConfirmed;

    @Key
    public String fuel_type_details;

    @Key
    public String payment;

    @Key
    public Place2.Location location;

    @Key
    public double lat2;

    @Key
    public double lng2;

    /**
     * Joins name, id and reference with " - "; any null field prints as "null".
     */
    @Override
	public String toString() {
		return name + " - " + id + " - " + reference;
	}

	public static class Geometry implements Serializable {
		@Key
		public Place2.Location location;
	}

	public static class Location implements Serializable {
		@Key
		public double lat;
		@Key
		public double lng;
	}

	/**
	 * Returns distance_my_location unchanged, which may be null.
	 */
	public String Distance() {
		return distance_my_location;
	}
}
