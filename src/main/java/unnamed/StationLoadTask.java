/*
 * Runs on a background thread to bring a local fuel-station database up to date, then builds the
 * list of stations to show around the user. doInBackground calls loadStations, which may first
 * download public stations in NC, store the records confirmed after the saved lastUpdated cutoff,
 * and move the saved next-check date one month ahead. It then reads the search preferences and
 * queries the database through DataBaseHelper.fetch. It computes each station's distance from the
 * activity's location, keeps those inside the chosen radius, adds fuel-specific details and sorts
 * the result into activity.places and activity.placesList. When offline, it looks for a map tile
 * file and, if one exists, opens MapActivityOffline and finishes the activity; otherwise it wires
 * the splash screen buttons, while errors are logged into activity.otherError or offlineError for
 * onPostExecute to hand to ErrorReportRunnable.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Button;

import com.elvaro.ncaltfuelfinder.DataBaseHelper;
import com.elvaro.ncaltfuelfinder.Environment2;
import com.elvaro.ncaltfuelfinder.JSONParser;
import com.elvaro.ncaltfuelfinder.MainSplashActivity;
import com.elvaro.ncaltfuelfinder.MapActivityOffline;
import com.elvaro.ncaltfuelfinder.NoSecondaryStorageException;
import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.PlacesList2;
import com.elvaro.ncaltfuelfinder.R;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the activity reference; every result is written into fields of
 * that activity, and the value returned from the background work is always null.
 */
public final class StationLoadTask extends AsyncTask {
	public StationLoadTask(MainSplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shared with the runnable and click listeners created below, each of which is given this task
	 * rather than the activity directly.
	 */
	final MainSplashActivity activity;
	
	/**
	 * Shows the progress dialog before any background work starts; it is stored in
	 * activity.progressDialog rather than in a local, so code outside this method can reach it.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html.fromHtml("<b>Checking Preferences</b><br/>Loading Data..."));
		activity.progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot dismiss it while the database is created, refreshed
		// and queried.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	/**
	 * Ignores its arguments; the returned value is the null produced on every path of
	 * loadStations.
	 */
	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadStations();
	}

	/**
	 * Ignores the null result; the error text collected in otherError and offlineError during the
	 * background run is handed to ErrorReportRunnable.
	 */
	@Override
	protected final void onPostExecute(Object unused) {
		activity.runOnUiThread(new ErrorReportRunnable(this));
	}

	/**
	 * Does all the background work in stages, in this order: create and open the database,
	 * optionally refresh it from the network, build the filtered and sorted station list, then
	 * either open the offline map or set up the buttons. The list must be built before the offline
	 * stage because the offline map intent carries activity.placesList.
	 */
	private String loadStations() {
		DataBaseHelper myDbHelper = new DataBaseHelper(activity.getApplicationContext());

		try {
			// createDataBase has to succeed before openDataBase; an IOException becomes an Error
			// that no catch in this method intercepts, so the task stops here.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			// A failure to open is logged and appended to otherError as a colon, the cause (or the
			// exception itself when there is no cause) and a newline; work then continues with the
			// same helper.
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			try {
				throw sqle;
			} catch (SQLException e) {
				e.printStackTrace();
				activity.otherError += ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
			}
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		// When no lastUpdated was saved, a built-in fallback date becomes the cutoff; records
		// confirmed on or before the cutoff are skipped during the refresh.
		if (prefs.getString("lastUpdated", null) == null)
			activity.lastUpdated = "2013-02-15";
		else
			activity.lastUpdated = prefs.getString("lastUpdated", null);

		/*
		 * update the database once the saved next-update date has passed; only records confirmed after the last saved update are inserted
		 */
		String pmyLastUpdate = prefs.getString("myLastUpdate", null);
		// One yyyy-MM-dd formatter both formats today and parses the stored next-check date, so
		// the comparison below works on whole days at midnight and the time of day never matters.
		SimpleDateFormat myDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar myCalendar = Calendar.getInstance();
		String reportDate = myDateFormatter.format(myCalendar.getTime());

		try {
			// With no saved next-check date, a fallback far in the past makes the first connected
			// run refresh.
			if (pmyLastUpdate == null)
				pmyLastUpdate = "1901-01-01";
			// The download is attempted only when activity.isConnected is set; otherwise the else
			// branch below may record an offline reason.
			if (activity.isConnected) {
				// True only when today is strictly after the stored date. A successful refresh
				// stores a date one month ahead, so on that date itself no refresh happens and the
				// next one runs the day after.
				Boolean newer = myDateFormatter.parse(reportDate).compareTo(myDateFormatter.parse(pmyLastUpdate)) > 0;
				if (newer) {
					{
						JSONObject json = null;

						try {
							JSONParser jParser = new JSONParser();
							// fetch the public fuel stations in NC
							json = jParser.getJSONFromUrl("https://developer.nrel.gov/api/alt-fuel-stations/v1.json?api_key=YOUR_API_KEY&state=NC&access=public");
							// total_results arrives as a string and is parsed as a Double; a
							// missing key or a non-numeric value throws, is caught below, and
							// leaves myLastUpdate unchanged so the download is retried on the next
							// run.
							Double total_results = Double.valueOf(json.getString("total_results"));
							if (total_results > 0) {
								JSONArray fuelStations = json.getJSONArray("fuel_stations");
								// Collects the confirmation date of every inserted record. It is
								// seeded with a sentinel so the maximum search has a starting
								// value and so a run with no inserts can be recognised by
								// comparing the result with element 0.
								ArrayList<String> fuelStationDates = new ArrayList<String>();
								fuelStationDates.add("1901-01-01");

								// looping through all fuelStations
								for (int i = 0; i < fuelStations.length(); i++) {
									// A malformed record loses only itself: its JSONException is
									// caught at the end of this loop body and the loop moves on.
									JSONObject c = fuelStations.getJSONObject(i);
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

									try {
										// A record whose date_last_confirmed is null is never
										// inserted; only updated_at is read, and a missing
										// updated_at key throws a JSONException that is caught
										// below.
										if (c.isNull("date_last_confirmed")) {
											c.getString("updated_at");
										} else {
											String recLastConfirmed = "" + c.getString("date_last_confirmed");
											try {
												// Compares with activity.lastUpdated as read at the
												// start, which does not change during the loop, so
												// only records confirmed strictly after that cutoff
												// pass; an unparseable date is logged and the record
												// skipped.
												Boolean newerDate = dateFormatter.parse(recLastConfirmed).compareTo(dateFormatter.parse(activity.lastUpdated)) > 0;
												if (newerDate) {
													// Builds one string of 26 fields in a fixed order,
													// each followed by a comma, with JSON nulls written
													// as the literal text null. Commas and apostrophes
													// are stripped from every value, so the commas
													// appended here are the only ones in the string; for
													// example a value a'b,c becomes abc followed by a
													// comma.
													String insert = "";
													insert = (c.isNull("access_days_time")) ? insert + "null," : insert
														+ c.getString("access_days_time").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("bd_blends")) ? insert + "null," : insert
														+ c.getString("bd_blends").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("cards_accepted")) ? insert + "null," : insert
														+ c.getString("cards_accepted").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("city")) ? insert + "null," : insert + c.getString("city").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("date_last_confirmed")) ? insert + "null," : insert
														+ c.getString("date_last_confirmed").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("fuel_type_code")) ? insert + "null," : insert
														+ c.getString("fuel_type_code").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("geocode_status")) ? insert + "null," : insert
														+ c.getString("geocode_status").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("groups_with_access_code")) ? insert + "null," : insert
														+ c.getString("groups_with_access_code").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("intersection_directions")) ? insert + "null," : insert
														+ c.getString("intersection_directions").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("latitude")) ? insert + "null," : insert + c.getString("latitude").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("longitude")) ? insert + "null," : insert
														+ c.getString("longitude").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("plus4")) ? insert + "null," : insert + c.getString("plus4").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("station_name")) ? insert + "null," : insert
														+ c.getString("station_name").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("station_phone")) ? insert + "null," : insert
														+ c.getString("station_phone").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("street_address")) ? insert + "null," : insert
														+ c.getString("street_address").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("state")) ? insert + "null," : insert + c.getString("state").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("zip")) ? insert + "null," : insert + c.getString("zip").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("ng_fill_type_code")) ? insert + "null," : insert
														+ c.getString("ng_fill_type_code").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("ng_psi")) ? insert + "null," : insert + c.getString("ng_psi").replace(",", "").replace("'", "")
														+ ",";
													insert = (c.isNull("ev_level1_evse_num")) ? insert + "null," : insert
														+ c.getString("ev_level1_evse_num").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("ev_level2_evse_num")) ? insert + "null," : insert
														+ c.getString("ev_level2_evse_num").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("ev_dc_fast_num")) ? insert + "null," : insert
														+ c.getString("ev_dc_fast_num").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("ev_network")) ? insert + "null," : insert
														+ c.getString("ev_network").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("ev_network_web")) ? insert + "null," : insert
														+ c.getString("ev_network_web").replace(",", "").replace("'", "") + ",";
													// The id is written near the end of the string and
													// is also passed separately to insertNew as the
													// record key.
													insert = (c.isNull("id")) ? insert + "null," : insert + c.getString("id").replace(",", "").replace("'", "") + ",";
													insert = (c.isNull("updated_at")) ? insert + "null," : insert
														+ c.getString("updated_at").replace(",", "").replace("'", "") + ",";

													try {
														myDbHelper.getWritableDatabase();
														// The record's date is collected only after
														// insertNew returns without an SQLException, so a
														// failed insert never advances lastUpdated.
														myDbHelper.insertNew(c.getString("id"), insert);
														fuelStationDates.add(recLastConfirmed);
													} catch (SQLException sqle1) {
														sqle1.printStackTrace();
													}

												}
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// Scans every collected date, the sentinel included, and keeps the
								// latest in finalDate; with the sentinel, one record date and a
								// later record date, finalDate ends on the later one.
								String finalDate = fuelStationDates.get(0);
								if (fuelStationDates.size() > 1) {
									for (String date : fuelStationDates) {
										SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
										Date currentHighDate;
										// Both strings are parsed again on every step; a
										// ParseException here is caught by the catch at the end of
										// the download block, which also skips the next-check
										// update.
										currentHighDate = dateFormatter.parse("" + finalDate);
										Date newDate = dateFormatter.parse("" + date);
										if (newDate.compareTo(currentHighDate) > 0)
											finalDate = date;
									}
								}
								// lastUpdated is saved only when the latest date differs from the
								// sentinel, that is, when at least one record was inserted, so a
								// run with no new records keeps the old cutoff.
								if (!finalDate.equals(fuelStationDates.get(0)))
									prefs.edit().putString("lastUpdated", "" + finalDate).commit();
							}
							// Runs whether or not total_results was positive: the next-check date
							// becomes one calendar month after today, so connected starts before
							// then skip the download.
							myCalendar = Calendar.getInstance();
							myCalendar.add(Calendar.MONTH, 1);
							reportDate = myDateFormatter.format(myCalendar.getTime());
							prefs.edit().putString("myLastUpdate", "" + reportDate).commit();
						} catch (Exception e) {
							e.printStackTrace();
							activity.otherError += ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
						}
					}
				}
			} else if (!activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Reached only when not connected. No Internet is recorded only when the network
				// location provider is off and GPS is on; in every other case offlineError is left
				// as it was.
				if (activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					activity.offlineError = "No Internet";
			}

		} catch (Exception e) {
			// Catches failures outside the download's own try, such as parsing today's date or the
			// stored next-check date, and records them the same way as above.
			activity.otherError += ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
			e.printStackTrace();
		}

		/*
		 * load dbase records into activity.places list that match preferences
		 */
		try {

			// The list from an earlier run is dropped first, so if a later step throws,
			// activity.places stays null instead of holding stale stations.
			if (activity.places != null) {
				activity.places = null;
			}

			// Local copies drive the query here, while the activity copies are kept for other
			// code; the activity copies of radius, generator and prewired default to null, not to
			// the local defaults.
			String stationFuelPref = prefs.getString("prefSearchFuel", "Gasoline");
			String StationRadiusPref = prefs.getString("prefSearchRadius", "5");
			String stationGenPref = prefs.getString("prefSearchGen", "Any");
			String stationConduitPref = prefs.getString("prefSearchPrewired", "Any");
			activity.favoriteOnly = prefs.getString("prefFavoriteOnly", "No");
			activity.favorites = prefs.getString("prefFavorites", null);
			activity.searchFuel = prefs.getString("prefSearchFuel", "Gasoline");
			activity.searchRadius = prefs.getString("prefSearchRadius", null);
			activity.searchGenerator = prefs.getString("prefSearchGen", null);
			activity.searchPrewired = prefs.getString("prefSearchPrewired", null);

			String fuelPref = null;
			String genPref = null;
			String conduitPref = null;
			// The generator choice maps by prefix to a query value: Any gives null (no filter),
			// Yes gives 1, No gives 0, and any other text leaves it null.
			if (stationGenPref == null) {
				genPref = null;
			} else {
				genPref = (stationGenPref.startsWith("Any") ? null : genPref);
				genPref = (stationGenPref.startsWith("Yes") ? "1" : genPref);
				genPref = (stationGenPref.startsWith("No") ? "0" : genPref);
			}
			// Same prefix mapping for the prewired choice.
			if (stationConduitPref == null) {
				conduitPref = null;
			} else {
				conduitPref = (stationConduitPref.startsWith("Any") ? null : conduitPref);
				conduitPref = (stationConduitPref.startsWith("Yes") ? "1" : conduitPref);
				conduitPref = (stationConduitPref.startsWith("No") ? "0" : conduitPref);
			}
			if (stationFuelPref == null) {
				fuelPref = "GAS";
			} else {
				// The fuel mapping is a chain of overrides, so later prefixes win: a value
				// starting with Gasoline or becomes GAS and then GE, and one starting with Diesel
				// or becomes DSL and then DB. All gives an empty code and also clears the
				// generator and prewired filters; text matching no prefix leaves fuelPref null.
				fuelPref = (stationFuelPref.startsWith("All") ? "" : fuelPref);
				genPref = (stationFuelPref.startsWith("All") ? null : genPref);
				conduitPref = (stationFuelPref.startsWith("All") ? null : conduitPref);
				fuelPref = (stationFuelPref.startsWith("Any") ? "GAS" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Gasoline") ? "GAS" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Gasoline or ") ? "GE" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Diesel") ? "DSL" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Diesel or") ? "DB" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Bio") ? "BD" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("E85") ? "E85" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Comp") ? "CNG" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Elec") ? "ELEC" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Hyd") ? "HY" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Liquefied Natural") ? "LNG" : fuelPref);
				fuelPref = (stationFuelPref.startsWith("Liquefied Pet") ? "LPG" : fuelPref);
			}

			String favout = null;
			// A favorites list is passed to the query only when prefFavoriteOnly is exactly Yes
			// and a favorites string was saved; otherwise favout stays null.
			if (activity.favoriteOnly.equals("Yes")) {
				if (activity.favorites != null)
					favout = activity.favorites;
			}

			// All becomes a radius of 100. Any other value must be an integer string, or parseInt
			// throws and the outer catch ends list building with activity.places still null.
			int iStationRadiusPref = 5;
			if (StationRadiusPref == null) {
				iStationRadiusPref = 5;
			} else {
				iStationRadiusPref = (StationRadiusPref.equals("All") ? 100 : iStationRadiusPref);
				iStationRadiusPref = (!StationRadiusPref.equals("All") ? Integer.parseInt(StationRadiusPref) : iStationRadiusPref);
			}
			Cursor fuelStations = null;
			try {
				// If fetch fails, the cursor stays null and activity.places ends up null below,
				// while placesList is still replaced by an empty PlacesList2.
				fuelStations = myDbHelper.fetch(favout, fuelPref, genPref, conduitPref);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Fresh containers are created before the cursor is read; the branches below may reset
			// places to null, and placesList.results is assigned only when the cursor had rows.
			activity.placesList = new PlacesList2();
			activity.places = new ArrayList<Place2>();

			if (fuelStations != null && fuelStations.getCount() > 0) {
				if (fuelStations.moveToFirst()) {
					do {
						Place2 p = new Place2();
						// Coordinates are stored as text and parsed here; a null or non-numeric
						// value throws and aborts the rest of the list through the outer catch.
						Double lat = Double.parseDouble(fuelStations.getString(fuelStations.getColumnIndex("Latitude")));
						Double lng = Double.parseDouble(fuelStations.getString(fuelStations.getColumnIndex("Longitude")));
						if (lat != null && lng != null) {
							p.lat2 = lat;
							p.lng2 = lng;
						}

						// haversine distance in miles from the user's location
						Double R = 3958.756;
						// The central angle c is scaled by R to give d in miles; Math.min keeps
						// sqrt(a) at most 1, so asin stays defined when rounding pushes it
						// slightly above. d stays a double for filtering and becomes a two-decimal
						// string for display.
						Double dLat = Math.toRadians(p.lat2 - activity.getLatitude());
						Double dLng = Math.toRadians(p.lng2 - activity.getLongitude());
						Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
							+ Math.cos(Math.toRadians(activity.getLatitude())) * Math.cos(Math.toRadians(p.lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
						Double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
						Double d = R * c;
						p.distance_my_location = String.format("%.2f", d);
						Boolean ok2list = false;

						// stations beyond the radius but within twice of it only update the nearest distance
						if (!(d > iStationRadiusPref * 2)) {
							// Each of the six blocks repeats the same test for one allowed radius,
							// and at most one of them matches.
							if (iStationRadiusPref == 2) {
								ok2list = (d > 2 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
							if (iStationRadiusPref == 5) {
								ok2list = (d > 5 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
							if (iStationRadiusPref == 10) {
								ok2list = (d > 10 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
							if (iStationRadiusPref == 20) {
								ok2list = (d > 20 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
							if (iStationRadiusPref == 50) {
								ok2list = (d > 50 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
							if (iStationRadiusPref == 100) {
								ok2list = (d > 100 ? false : true);
								if (!ok2list) {
									if (activity.nearestDistance == 0.0)
										activity.nearestDistance = d;
									else if (d < activity.nearestDistance)
										activity.nearestDistance = d;
								}
							}
						}
						if (ok2list) {
							// Only listed stations get display fields; # in the name becomes No
							// and & becomes and.
							p.name = fuelStations.getString(fuelStations.getColumnIndex("Station_Name"));
							p.name = p.name.replace("#", "No ");
							p.name = p.name.replace("&", "and");
							// formatted_address joins street, city, state and ZIP with single
							// spaces; vicinity below uses only street and city.
							p.formatted_address = fuelStations.getString(fuelStations.getColumnIndex("Street_Address")) + " "
								+ fuelStations.getString(fuelStations.getColumnIndex("City")) + " "
								+ fuelStations.getString(fuelStations.getColumnIndex("State")) + " "
								+ fuelStations.getString(fuelStations.getColumnIndex("ZIP"));
							p.formatted_phone_number = fuelStations.getString(fuelStations.getColumnIndex("Station_Phone"));
							p.hours = fuelStations.getString(fuelStations.getColumnIndex("Access_Days_Time"));
							p.fuelType = fuelStations.getString(fuelStations.getColumnIndex("Fuel_Type_Code"));
							// The _id column supplies both reference and id.
							p.reference = fuelStations.getString(fuelStations.getColumnIndex("_id"));
							p.vicinity = fuelStations.getString(fuelStations.getColumnIndex("Street_Address")) + " "
								+ fuelStations.getString(fuelStations.getColumnIndex("City"));
							p.id = fuelStations.getString(fuelStations.getColumnIndex("_id"));
							p.recLastConfirmed = fuelStations.getString(fuelStations.getColumnIndex("Date_Last_Confirmed"));

							// Details are chosen by the stored Fuel_Type_Code; codes with no block
							// here, such as E85, HY, LNG or LPG, get no fuel_type_details. A pump
							// count that is null or 0 is shown as unknown.
							if (p.fuelType.equals("GAS")) {
								String gasPumps = fuelStations.getString(fuelStations.getColumnIndex("GasPumps"));
								gasPumps = (gasPumps == null) ? "0" : gasPumps;
								p.fuel_type_details = (gasPumps.equals("0")) ? "Gas Nozzles: unknown" : "Gas Nozzles: " + gasPumps;
								// PermGen and PreWired show Yes only for the stored value 1; any
								// other value shows No.
								String PermGen = fuelStations.getString(fuelStations.getColumnIndex("PermGen")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPermanent Generator: " + PermGen;
								String PreWired = fuelStations.getString(fuelStations.getColumnIndex("PreWired")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPre-Wired: " + PreWired;
							}
							if (p.fuelType.equals("DSL")) {
								String DieselPumps = fuelStations.getString(fuelStations.getColumnIndex("DieselPumps"));
								DieselPumps = (DieselPumps == null) ? "0" : DieselPumps;
								p.fuel_type_details = (DieselPumps.equals("0")) ? "Diesel Nozzles: unknown" : "Diesel Nozzles: " + DieselPumps;
								String PermGen = fuelStations.getString(fuelStations.getColumnIndex("PermGen")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPermanent Generator: " + PermGen;
								String PreWired = fuelStations.getString(fuelStations.getColumnIndex("PreWired")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPre-Wired: " + PreWired;
							}
							if (p.fuelType.equals("GD")) {
								String GasPumps = fuelStations.getString(fuelStations.getColumnIndex("GasPumps"));
								String DieselPumps = fuelStations.getString(fuelStations.getColumnIndex("DieselPumps"));
								GasPumps = (GasPumps == null) ? "0" : GasPumps;
								DieselPumps = (DieselPumps == null) ? "0" : DieselPumps;
								String gasPumps = (GasPumps.equals("0")) ? "Gas Nozzles: unknown" : "Gas Nozzles: " + GasPumps;
								String dieselPumps = (DieselPumps.equals("0")) ? "Diesel Nozzles: unknown" : "Diesel Nozzles: " + DieselPumps;
								p.fuel_type_details = gasPumps + "\n" + dieselPumps;
								String PermGen = fuelStations.getString(fuelStations.getColumnIndex("PermGen")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPermanent Generator: " + PermGen;
								String PreWired = fuelStations.getString(fuelStations.getColumnIndex("PreWired")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPre-Wired: " + PreWired;
							}
							if (p.fuelType.equals("GE")) {
								String gasPumps = fuelStations.getString(fuelStations.getColumnIndex("GasPumps"));
								gasPumps = (gasPumps == null) ? "0" : gasPumps;
								String gasPumpsStr = (gasPumps.equals("0")) ? "Gas Nozzles: unknown" : "Gas Nozzles: " + gasPumps;
								// The E85 count is always shown as unknown, because no column is
								// read for it.
								String e85PumpsStr = "E85 Nozzles: unknown";
								p.fuel_type_details = gasPumpsStr + "\n" + e85PumpsStr;
								String PermGen = fuelStations.getString(fuelStations.getColumnIndex("PermGen")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPermanent Generator: " + PermGen;
								String PreWired = fuelStations.getString(fuelStations.getColumnIndex("PreWired")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPre-Wired: " + PreWired;
							}
							if (p.fuelType.equals("DB")) {
								String DieselPumps = fuelStations.getString(fuelStations.getColumnIndex("DieselPumps"));
								DieselPumps = (DieselPumps == null) ? "0" : DieselPumps;
								String dieselPumps = (DieselPumps.equals("0")) ? "Diesel Nozzles: unknown" : "Diesel Nozzles: " + DieselPumps;
								// The diesel line already ends with a newline, so the blends line
								// follows it directly.
								p.fuel_type_details = dieselPumps + "\n";
								String BD_Blends = fuelStations.getString(fuelStations.getColumnIndex("BD_Blends"));
								BD_Blends = (BD_Blends == null) ? "0" : BD_Blends;
								String bioPumps = (!BD_Blends.equals("0")) ? "Blends Available: " + BD_Blends : "Blends Available: unknown";
								p.fuel_type_details += bioPumps;
								String PermGen = fuelStations.getString(fuelStations.getColumnIndex("PermGen")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPermanent Generator: " + PermGen;
								String PreWired = fuelStations.getString(fuelStations.getColumnIndex("PreWired")).equals("1") ? "Yes" : "No";
								p.fuel_type_details += "\nPre-Wired: " + PreWired;
							}
							if (p.fuelType.equals("BD")) {
								String BD_Blends = fuelStations.getString(fuelStations.getColumnIndex("BD_Blends"));
								BD_Blends = (BD_Blends == null) ? "0" : BD_Blends;
								String bioPumps = (!BD_Blends.equals("0")) ? "Blends Available: " + BD_Blends : "Blends Available: unknown";
								p.fuel_type_details = bioPumps;
							}
							if (p.fuelType.equals("CNG")) {
								String NG_Fill_Type_Code = fuelStations.getString(fuelStations.getColumnIndex("NG_Fill_Type_Code"));
								String NG_PSI = fuelStations.getString(fuelStations.getColumnIndex("NG_PSI"));
								NG_Fill_Type_Code = (NG_Fill_Type_Code == null) ? "0" : NG_Fill_Type_Code;
								// Any fill-type code other than 0 is shown as Fast Fill; only null
								// or 0 gives unknown.
								NG_Fill_Type_Code = (!NG_Fill_Type_Code.equals("0")) ? "Fill type: Fast Fill" : NG_Fill_Type_Code;
								NG_Fill_Type_Code = (NG_Fill_Type_Code.equals("0")) ? "Fill type: unknown" : NG_Fill_Type_Code;

								NG_PSI = (NG_PSI == null) ? "0" : NG_PSI;
								// A stored PSI of 3600, for example, becomes Compression: 3600
								// PSI; null or 0 becomes Compression: Unknown.
								NG_PSI = (!NG_PSI.equals("0")) ? "Compression: " + NG_PSI + " PSI" : NG_PSI;
								NG_PSI = (NG_PSI.equals("0")) ? "Compression: Unknown" : NG_PSI;
								p.fuel_type_details = NG_Fill_Type_Code + "\n" + NG_PSI;
							}
							if (p.fuelType.equals("ELEC")) {
								String StringEV_Level1 = fuelStations.getString(fuelStations.getColumnIndex("EV_Level1"));
								String StringEV_Level2 = fuelStations.getString(fuelStations.getColumnIndex("EV_Level2"));
								String StringEV_DC_Fast = fuelStations.getString(fuelStations.getColumnIndex("EV_DC_Fast"));
								StringEV_Level1 = (StringEV_Level1 == null) ? "0" : StringEV_Level1;
								StringEV_Level1 = (!StringEV_Level1.equals("0")) ? "Level 1 chargers: " + StringEV_Level1 : StringEV_Level1;
								StringEV_Level2 = (StringEV_Level2 == null) ? "0" : StringEV_Level2;
								StringEV_Level2 = (!StringEV_Level2.equals("0")) ? "Level 2 chargers: " + StringEV_Level2 : StringEV_Level2;
								StringEV_DC_Fast = (StringEV_DC_Fast == null) ? "0" : StringEV_DC_Fast;
								StringEV_DC_Fast = (!StringEV_DC_Fast.equals("0")) ? "DC Fast chargers: " + StringEV_DC_Fast : StringEV_DC_Fast;
								// Only nonzero charger counts are listed, one per line, in Level
								// 1, Level 2, DC Fast order. For example, Level 1 null, Level 2 4
								// and DC Fast 2 give Level 2 chargers: 4 then DC Fast chargers: 2,
								// and all zero gives an empty string.
								String joinStr = null;
								joinStr = (StringEV_Level1.equals("0")) ? joinStr : StringEV_Level1;
								if (!StringEV_Level2.equals("0"))
									joinStr = (joinStr == null) ? StringEV_Level2 : joinStr + "\n" + StringEV_Level2;
								if (!StringEV_DC_Fast.equals("0"))
									joinStr = (joinStr == null) ? StringEV_DC_Fast : joinStr + "\n" + StringEV_DC_Fast;
								joinStr = (joinStr == null) ? "" : joinStr;
								p.fuel_type_details = joinStr;
							}

							activity.places.add(p);
						}
					} while (fuelStations.moveToNext());
				} // end moveToFirst
				// If no row passed the radius test, places and placesList.results are both set to
				// null, so callers test for null rather than for an empty list. Otherwise places
				// is sorted with PlaceDistanceComparator, and the same list object becomes
				// placesList.results.
				if (activity.places != null && activity.places.size() > 0) {
					Collections.sort(activity.places, new PlaceDistanceComparator(activity));
					activity.placesList.results = activity.places;
				} else {
					activity.places = null;
					activity.placesList.results = null;
				}
			} // end if (fuelStations != null && fuelStations.getCount() > 0)
			else {
				activity.places = null;
			}
			if (fuelStations != null) fuelStations.close();
			// The database helper is closed here, after its cursor, once the list has been built.
			myDbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			activity.otherError += ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
		}

		/*
		 * 
		 * Offline Map Start
		 */
		if (!activity.isConnected) {
			// Checks if secondary external storage is available
			Boolean readyToLoadMap = false;
			// Offline map lookup. For each tile name NC1, NCE, NCC and NCW in that order, the
			// download subfolder is checked before the root itself, and the first file found sets
			// readyToLoadMap. Secondary storage is searched first, then the public Downloads
			// directory.
			if (Environment2.isSecondaryExternalStorageAvailable()) {

				try {
					File roots = Environment2.getSecondaryExternalStorageDirectory();
					// A null secondary root skips straight to the Downloads search.
					if (roots != null) {
						File r2 = new File(roots.toString() + "/download");
						File rootFile2 = new File(r2.toString(), "NC1.mbtiles");
						if (rootFile2.exists()) {
							readyToLoadMap = true;
						} else {
							rootFile2 = new File(roots.toString(), "NC1.mbtiles");
							if (rootFile2.exists()) {
								readyToLoadMap = true;
							} else {
								rootFile2 = new File(r2.toString(), "NCE.mbtiles");
								if (rootFile2.exists()) {
									readyToLoadMap = true;
								} else {
									rootFile2 = new File(roots.toString(), "NCE.mbtiles");
									if (rootFile2.exists()) {
										readyToLoadMap = true;
									} else {
										rootFile2 = new File(r2.toString(), "NCC.mbtiles");
										if (rootFile2.exists()) {
											readyToLoadMap = true;
										} else {
											rootFile2 = new File(roots.toString(), "NCC.mbtiles");
											if (rootFile2.exists()) {
												readyToLoadMap = true;
											} else {
												rootFile2 = new File(r2.toString(), "NCW.mbtiles");
												if (rootFile2.exists()) {
													readyToLoadMap = true;
												} else {
													rootFile2 = new File(roots.toString(), "NCW.mbtiles");
													if (rootFile2.exists()) {
														readyToLoadMap = true;
													} else {
														// Records the secondary folder that was searched,
														// tagged EXT.
														activity.offlineError = "EXT: " + r2.toString();
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Runs both when the secondary search found nothing and when the secondary
					// root was null.
					if (!readyToLoadMap) {
						File extMap = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						if (extMap != null) {
							// Looks under Downloads/download as well as under Downloads itself.
							File r2 = new File(extMap.toString() + "/download");
							File rootFile2 = new File(r2.toString(), "NC1.mbtiles");
							if (rootFile2.exists()) {
								readyToLoadMap = true;
							} else {
								rootFile2 = new File(extMap.toString(), "NC1.mbtiles");
								if (rootFile2.exists()) {
									readyToLoadMap = true;
								} else {
									rootFile2 = new File(r2.toString(), "NCE.mbtiles");
									if (rootFile2.exists()) {
										readyToLoadMap = true;
									} else {
										rootFile2 = new File(extMap.toString(), "NCE.mbtiles");
										if (rootFile2.exists()) {
											readyToLoadMap = true;
										} else {
											rootFile2 = new File(r2.toString(), "NCC.mbtiles");
											if (rootFile2.exists()) {
												readyToLoadMap = true;
											} else {
												rootFile2 = new File(extMap.toString(), "NCC.mbtiles");
												if (rootFile2.exists()) {
													readyToLoadMap = true;
												} else {
													rootFile2 = new File(r2.toString(), "NCW.mbtiles");
													if (rootFile2.exists()) {
														readyToLoadMap = true;
													} else {
														rootFile2 = new File(extMap.toString(), "NCW.mbtiles");
														if (rootFile2.exists()) {
															readyToLoadMap = true;
														} else {
															// Appends to any EXT text from the secondary search
															// instead of replacing it.
															if (activity.offlineError != null)
																activity.offlineError += "\nINT: "
																	+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
															else
																activity.offlineError = "INT: "
																	+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
														}
													}
												}
											}

										}

									}

								}

							}

						}
					}
					// When a tile was found, the offline map opens: the station list travels in
					// the intent only below SDK 14, and the user's coordinates always travel as
					// strings. dataLoaded is cleared, the splash activity finishes, and the method
					// returns before any button setup.
					if (readyToLoadMap) {
						Intent intent = new Intent(activity.getApplicationContext(), MapActivityOffline.class);
						if (activity.sdkVersion < 14) {

							Bundle args = new Bundle();
							args.putSerializable("nearPlaces2_obj", activity.placesList);
							intent.putExtras(args);

						}

						intent.putExtra("user_latitude", Double.toString(activity.getLatitude()));
						intent.putExtra("user_longitude", Double.toString(activity.getLongitude()));
						activity.dataLoaded = false;

						activity.startActivity(intent);
						activity.finish();

						return null;

					} else {
						// With no tile found, offlineError is replaced by the Downloads path,
						// dropping the EXT and INT text built above.
						activity.offlineError = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

					}
				} catch (NoSecondaryStorageException e) {
					// The lookup ends with readyToLoadMap false, and the shared check below takes
					// over.
					e.printStackTrace();
				}
			} else {
				// Without secondary storage only the Downloads directory is searched, with the
				// same name and folder order; here its path is tagged EXT.
				File extMap = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (extMap != null) {
					File r2 = new File(extMap.toString() + "/download");
					File rootFile2 = new File(r2.toString(), "NC1.mbtiles");
					if (rootFile2.exists()) {
						readyToLoadMap = true;
					} else {
						rootFile2 = new File(extMap.toString(), "NC1.mbtiles");
						if (rootFile2.exists()) {
							readyToLoadMap = true;
						} else {
							rootFile2 = new File(r2.toString(), "NCE.mbtiles");
							if (rootFile2.exists()) {
								readyToLoadMap = true;
							} else {
								rootFile2 = new File(extMap.toString(), "NCE.mbtiles");
								if (rootFile2.exists()) {
									readyToLoadMap = true;
								} else {
									rootFile2 = new File(r2.toString(), "NCC.mbtiles");
									if (rootFile2.exists()) {
										readyToLoadMap = true;
									} else {
										rootFile2 = new File(extMap.toString(), "NCC.mbtiles");
										if (rootFile2.exists()) {
											readyToLoadMap = true;
										} else {
											rootFile2 = new File(r2.toString(), "NCW.mbtiles");
											if (rootFile2.exists()) {
												readyToLoadMap = true;
											} else {
												rootFile2 = new File(extMap.toString(), "NCW.mbtiles");
												if (rootFile2.exists()) {
													readyToLoadMap = true;
												} else {
													if (activity.offlineError != null)
														activity.offlineError += "\nEXT: "
															+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
													else
														activity.offlineError = "EXT: "
															+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
												}
											}
										}
									}

								}

							}

						}

					}
				}

			}
			// readyToLoadMap can be true here only from the Downloads-only branch, because a hit
			// in the secondary branch has already returned above.
			if (readyToLoadMap) {
				Intent intent = new Intent(activity.getApplicationContext(), MapActivityOffline.class);
				if (activity.sdkVersion < 14) {

					Bundle args = new Bundle();
					args.putSerializable("nearPlaces2_obj", activity.placesList);
					intent.putExtras(args);

				}

				intent.putExtra("user_latitude", Double.toString(activity.getLatitude()));
				intent.putExtra("user_longitude", Double.toString(activity.getLongitude()));
				activity.dataLoaded = false;

				activity.startActivity(intent);
				activity.finish();

				return null;

			} else {
				// Same outcome as the no-tile case above: offlineError holds only the Downloads
				// path.
				activity.offlineError = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

			}
		}

		/*
		 * 
		 * Offline Map End
		 */

		/*
		 * Prepare the layout
		 */
		PackageManager manager = activity.getPackageManager();
		try {
			// locationFound is set when the installed Google Maps app targets SDK 14 or later; if
			// that package is missing, the exception is ignored and locationFound keeps its value.
			int meta = manager.getApplicationInfo("com.google.android.apps.maps", 0).targetSdkVersion;
			if (meta >= 14)
				activity.locationFound = true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		// When canGetLocation reports false, an alert asking for GPS is posted; loading carries on
		// without waiting for it.
		if (!activity.canGetLocation()) {
			// Dialogs must be shown from the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.alertDialogManager.showAlertDialog(activity, "GPS Status", "Couldn't get location information. Please enable GPS", false);
				}
			});
		}
		// The four splash buttons are looked up and stored on the activity. Each listener is given
		// this task, whose activity field holds the places and preferences loaded above.
		activity.searchButton = (Button) activity.findViewById(R.id.searchButton);
		activity.mapButton = (Button) activity.findViewById(R.id.mapButton);
		activity.listButton = (Button) activity.findViewById(R.id.listButton);
		activity.settingsButton = (Button) activity.findViewById(R.id.settingButton);

		activity.mapButton.setOnClickListener(new OpenMapClickListener(this));

		activity.searchButton.setOnClickListener(new OpenMarkerDemoClickListener(this));

		activity.settingsButton.setOnClickListener(new SettingsButtonListener(this));

		activity.listButton.setOnClickListener(new LoadButtonListener(this));
		// Reached only when no offline map was opened.
		return null;
	}

}
