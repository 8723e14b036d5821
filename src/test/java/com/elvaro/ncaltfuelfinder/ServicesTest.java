package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.location.GeocoderNominatim;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reverse geocoding that the maps' getAddress asks for, which no screen's job reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Test
	public void reverseGeocodingGivesTheNearestPlace() throws Exception {
		Host.prepare(Host.RALEIGH_LAT, Host.RALEIGH_LON, true, false);
		List<Address> found = new GeocoderNominatim(RuntimeEnvironment.getApplication()).getFromLocation(35.99, -78.90, 1);
		assertEquals(1, found.size());
		Address address = found.get(0);
		assertEquals("City Hall Plaza|27701|Durham|United States of America", address.getAddressLine(0) + "|"
				+ address.getAddressLine(1) + "|" + address.getAddressLine(2) + "|" + address.getAddressLine(3));
	}
}
