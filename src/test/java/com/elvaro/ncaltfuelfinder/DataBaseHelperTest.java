/*
 * Checks DataBaseHelper's fetch filters and insertNew against the bundled station data under
 * Robolectric. Each test gets a fresh helper: createDataBase then openDataBase before the test,
 * close after it. fetch takes a favourites id list, a fuel code and the generator and prewired
 * flag strings. The helpers reduce its cursor to a sorted list of _id values, so the assertions do
 * not depend on row order.
 */
package com.elvaro.ncaltfuelfinder;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled station database as the screens query it (src/main/sql/alt_fuel_stations.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	private DataBaseHelper db;

	@Before
	public void open() throws Exception {
		db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Reads the current row before moving, so it expects fetch to return a cursor already on its
	 * first row. A null or empty cursor yields an empty list and is not closed here.
	 */
	private static List<String> ids(Cursor c) {
		List<String> ids = new ArrayList<String>();
		if (c != null && c.getCount() > 0) {
			do {
				ids.add(c.getString(c.getColumnIndex("_id")));
			} while (c.moveToNext());
			c.close();
		}
		// Sorting makes the comparison independent of the order in which the query returns rows.
		Collections.sort(ids);
		return ids;
	}

	private List<String> fetch(String id, String fuel, String perm, String pr) throws Exception {
		return ids(db.fetch(id, fuel, perm, pr));
	}

	@Test
	public void fuelCodesExpandToTheirRelatedCodes() throws Exception {
		assertEquals(Arrays.asList("101", "103", "104", "113", "114"), fetch(null, "GAS", null, null));
		assertEquals(Arrays.asList("101", "103", "104", "109", "113", "114"), fetch(null, "GE", null, null));
		assertEquals(Arrays.asList("102", "103", "105", "106", "115"), fetch(null, "DB", null, null));
		assertEquals(Arrays.asList("107"), fetch(null, "CNG", null, null));
		// With every argument null, all 16 stations come back; the insert test counts 17 after
		// adding one.
		assertEquals(16, fetch(null, null, null, null).size());
	}

	@Test
	public void generatorAndPrewiredFilters() throws Exception {
		// A perm of "1" narrows the five GAS stations to three; perm "0" with pr "1" leaves only
		// 113.
		assertEquals(Arrays.asList("101", "103", "114"), fetch(null, "GAS", "1", null));
		assertEquals(Arrays.asList("113"), fetch(null, "GAS", "0", "1"));
		// a biodiesel station with no generator record stays in a diesel-or-biodiesel search
		assertEquals(Arrays.asList("103", "105", "106"), fetch(null, "DB", "1", null));
		// without a fuel code the filters cover the gasoline and diesel codes
		assertEquals(Arrays.asList("102", "103", "113", "114"), fetch(null, null, null, "1"));
		// Both flags at "0" with no fuel code leave two stations.
		assertEquals(Arrays.asList("104", "115"), fetch(null, null, "0", "0"));
	}

	@Test
	public void favouriteIds() throws Exception {
		// An id list overrides the fuel filter: 108 is returned although the GAS set above does
		// not contain it.
		assertEquals(Arrays.asList("108"), fetch("108", "GAS", null, null));
		// Spaces after commas are tolerated: "101, 107,111" still matches all three ids.
		assertEquals(Arrays.asList("101", "107", "111"), fetch("101, 107,111", null, null, null));
		// an emptied favourites list is no list: the fuel filter applies
		assertEquals(Arrays.asList("107"), fetch("", "CNG", null, null));
	}

	@Test
	public void insertNewAddsAndUpdatesStations() throws Exception {
		// Field 24 of this comma-separated row is the id 999, the same index Host.stations reads.
		// The coordinates 35.79 and -78.78 sit at indexes 9 and 10.
		String row = "24 hours daily,null,V,Cary,2014-03-01,CNG,GPS,Public,null,35.79,-78.78,null,"
				+ "Cary Gas Co,919-555-0999,1 Main St,NC,27511,Q,3600,null,null,null,null,null,999,2014-03-01";
		db.insertNew("999", row);
		Cursor c = db.fetch("999", null, null, null);
		assertEquals("Cary Gas Co", c.getString(c.getColumnIndex("Station_Name")));
		assertEquals("-78.78", c.getString(c.getColumnIndex("Longitude")));
		c.close();

		// Inserting under the existing id 107 replaces that station rather than adding a row. The
		// name changes, and the total rises only by the 999 row, from 16 to 17.
		db.insertNew("107", row.replace("Cary Gas Co", "Wake CNG Renamed"));
		c = db.fetch("107", null, null, null);
		assertEquals("Wake CNG Renamed", c.getString(c.getColumnIndex("Station_Name")));
		c.close();
		assertEquals(17, fetch(null, null, null, null).size());
	}
}
