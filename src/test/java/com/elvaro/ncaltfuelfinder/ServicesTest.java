/*
 * Builds MapActivityAdvanced without setup(), so none of its lifecycle callbacks run, and calls
 * getAddress directly with the host prepared online at Raleigh. The Durham point comes back as
 * place, postcode, city and country, joined by commas.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reverse geocoding behind the online map's getAddress, which no screen's job reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Test
	public void addressOfAPointIsTheNearestPlace() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, false);
		MapActivityAdvanced map = Robolectric.buildActivity(MapActivityAdvanced.class).get();
		assertEquals("City Hall Plaza, 27701, Durham, United States of America", map.getAddress(new GeoPoint(35.99, -78.90)));
	}
}
