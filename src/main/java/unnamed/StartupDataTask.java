/*
 * Runs the splash screen's startup work in the background. It opens the local station database and
 * refreshes it from the alternative fuel stations web service no more than once per monthly
 * window. When there is no connection, it looks for a downloaded .mbtiles map and hands off to the
 * offline map screen. State is shared through fields on the MainSplashActivity it was built with
 * (dialog, update date, error strings, buttons) and through two SharedPreferences keys that gate
 * the refresh. onPreExecute shows the dialog, doInBackground runs loadStationData, and
 * onPostExecute posts ErrorReportRunnable to the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.elvaro.ncaltfuelfinder.R;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task's result is null on every return path, so the Object type parameters carry nothing; all
 * output goes into the activity's fields and into SharedPreferences.
 */
public final class StartupDataTask extends AsyncTask<Object, Object, Object> {
	/**
	 * Splash activity whose fields this task reads (connection flag, location manager, SDK
	 * version, places list) and writes (dialog, dates, error strings, buttons, flags).
	 */
	final MainSplashActivity activity;
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Runs on the AsyncTask worker thread; an Error thrown while creating the database
		// propagates from here instead of producing a result.
		return loadStationData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The null result is ignored; error reporting relies on the error strings this task left
		// on the activity.
		activity.runOnUiThread(new ErrorReportRunnable(this));
	}
	
	// Constructor:
	public StartupDataTask(MainSplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		// The dialog is stored on the activity rather than in this task so it stays reachable
		// after this method returns; with setCancelable(false) the back key cannot close it.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(Html.fromHtml("<b>Checking Preferences</b><br/>Loading Data..."));
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	/**
	 * Performs every startup step in a fixed order: database, optional online refresh, offline map
	 * search, location check, then button wiring. It returns null on every path, and returns early
	 * once an offline map has been launched.
	 */
	private String loadStationData() {
		String urlStationQueryLast = null; // Link that will load stations from the last monthly update

		// Create Database handler and perform an initial check
		DataBaseHelper dbHandler = new DataBaseHelper(activity.getApplicationContext());

		try {
			// createDataBase must succeed before openDataBase is tried; an IOException here ends
			// the task with an Error.
			dbHandler.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			// A failure to open is only logged, so the method carries on with the helper as it is.
			dbHandler.openDataBase();
		} catch (SQLException sqle) {
			try {
				throw sqle;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Get last update information
		SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		// The stored lastUpdated acts as an incremental cursor: it is the newest
		// date_last_confirmed already inserted, and stations confirmed on or before it are skipped
		// below.
		if (mainPreferences.getString("lastUpdated", null) == null) {
			// Set default global update to start in February
			activity.lastUpdated = "2013-02-15";
		} else {
			// Set this session's last update date as the one set by preferences
			activity.lastUpdated = mainPreferences.getString("lastUpdated", null);
		}

		// Despite its name, myLastUpdate holds the date of the next allowed fetch, written as one
		// month after the last successful fetch.
		String myLastUpdate = mainPreferences.getString("myLastUpdate", null);
		// Stored dates are compared only after parsing with this yyyy-MM-dd pattern, so every
		// stored string must keep that exact form.
		SimpleDateFormat dateStyle = new SimpleDateFormat("yyyy-MM-dd");

		// Get this session's date:
		String thisDate = dateStyle.format(Calendar.getInstance().getTime());

		// With no stored value the early default is in the past, so the first connected run always
		// fetches.
		if (myLastUpdate == null) {
			// Set default global update to start on 1901-01-01
			myLastUpdate = "1901-01-01";
		}

		// Any exception escaping this block, including a ParseException from a malformed stored
		// date, lands in the outer catch and is appended to otherError.
		try {
			// If there is Internet...
			if (activity.isConnected) {


				// Update station information from the development api
				// https://developer.nrel.gov/api/alt-fuel-stations/v1.json?api_key=nrelapikey&state=NC&access=public

				// Check whether the stored next update date has passed
				if (dateStyle.parse(thisDate).compareTo(dateStyle.parse(myLastUpdate)) > 0) {
					// Reached only when today is strictly after the stored date. A fetch on the
					// 10th stores the 10th of the next month, so on that day compareTo returns 0
					// and the fetch waits until the 11th.
					try {
						// Build list of fuel stations in NC via API
						StringBuilder urlBuilderLast = new StringBuilder();
						urlBuilderLast.append("https://developer.nrel.gov/api/alt-fuel-stations/v1.json");
						urlBuilderLast.append("?api_key=YOUR_NREL_API_KEY"); // API Key
						urlBuilderLast.append("&state=NC"); // Get North Carolina fuel stations
						urlBuilderLast.append("&access=public"); // Get only public stations
						urlStationQueryLast = urlBuilderLast.toString();

						// Build JSON array
						JSONParser jParser = new JSONParser();
						// Any exception from the request or from reading total_results is caught
						// below before myLastUpdate is written, so the next run retries the fetch.
						JSONObject jobjLast = jParser.getJSONFromUrl(urlStationQueryLast);

						// Check if there are results
						Double totalAPIResults = Double.valueOf(jobjLast.getString("total_results"));

						// If there are results:
						if (totalAPIResults > 0) {
							// Loop through the JSON array and insert each JSON Object into the DB
							JSONArray jsonNCArray = jobjLast.getJSONArray("fuel_stations");

							// Initialize this session's update date as 1901-01-01
							String lastUpdated = "1901-01-01";
							// Seeded with the early default so that index 0 is a baseline; each
							// inserted station adds its date, and the list is later scanned for
							// the maximum.
							ArrayList<String> updateDateArray = new ArrayList<String>();
							updateDateArray.add(lastUpdated);

							// Each entry is handled on its own: a JSONException or ParseException
							// for one station is logged and the loop moves on to the next.
							for ( int i = 0; i < jsonNCArray.length(); i++ ) {

								JSONObject jsonObject = jsonNCArray.getJSONObject(i);

								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

								try {
									// Check if the row needs to be inserted

									String dateUpdated;

									// Only stations with a date_last_confirmed value are checked for insertion
									if (jsonObject.isNull("date_last_confirmed")) {
										// Stations without date_last_confirmed are never inserted;
										// this branch only reads updated_at.
										jsonObject.getString("updated_at");
									} else {
										dateUpdated = jsonObject.getString("date_last_confirmed");

										// Check if found date is more recent than the current update date
										try {
											// Only stations confirmed strictly after the stored
											// cursor are inserted; a station confirmed on the
											// cursor date itself compares as 0 and is skipped.
											if (format.parse(dateUpdated).compareTo(format.parse(activity.lastUpdated)) > 0) {

												// Detect any values that are "null" and check against quotations/commas that might exist within the fields
												String row_access_days_time;
												// Each block below appends one field to a running
												// string: commas and single quotes are stripped from
												// the value and a comma is added, while a JSON null
												// becomes the text null followed by a comma. For
												// example, a station_name of Joe's Fuel, Inc is
												// added as Joes Fuel Inc with a trailing comma.
												if (jsonObject.isNull("access_days_time")) {
													row_access_days_time = "null,";
												} else {
													row_access_days_time = jsonObject.getString("access_days_time").replace(",","").replace("'", "") + ",";
												}

												String row_bd_blends;
												if (jsonObject.isNull("bd_blends")) {
													row_bd_blends = row_access_days_time + "null,";
												} else {
													row_bd_blends = row_access_days_time + jsonObject.getString("bd_blends").replace(",","").replace("'", "") + ",";
												}

												String row_cards_accepted;
												if (jsonObject.isNull("cards_accepted")) {
													row_cards_accepted = row_bd_blends + "null,";
												} else {
													row_cards_accepted = row_bd_blends + jsonObject.getString("cards_accepted").replace(",","").replace("'", "") + ",";
												}

												String row_city;
												if (jsonObject.isNull("city")) {
													row_city = row_cards_accepted + "null,";
												} else {
													row_city = row_cards_accepted + jsonObject.getString("city").replace(",","").replace("'", "") + ",";
												}

												String row_date_last_confirmed;
												// Always non-null here, since only entries that have
												// date_last_confirmed reach this branch.
												if (jsonObject.isNull("date_last_confirmed")) {
													row_date_last_confirmed = row_city + "null,";
												} else {
													row_date_last_confirmed = row_city + jsonObject.getString("date_last_confirmed").replace(",","").replace("'", "") + ",";
												}

												String row_fuel_type_code;
												if (jsonObject.isNull("fuel_type_code")) {
													row_fuel_type_code = row_date_last_confirmed + "null,";
												} else {
													row_fuel_type_code = row_date_last_confirmed + jsonObject.getString("fuel_type_code").replace(",","").replace("'", "") + ",";
												}

												String row_geocode_status;
												if (jsonObject.isNull("geocode_status")) {
													row_geocode_status = row_fuel_type_code + "null,";
												} else {
													row_geocode_status = row_fuel_type_code + jsonObject.getString("geocode_status").replace(",","").replace("'", "") + ",";
												}

												String row_groups_with_access_code;
												if (jsonObject.isNull("groups_with_access_code")) {
													row_groups_with_access_code = row_geocode_status + "null,";
												} else {
													row_groups_with_access_code = row_geocode_status + jsonObject.getString("groups_with_access_code").replace(",","").replace("'", "") + ",";
												}

												String row_intersection_directions;
												if (jsonObject.isNull("intersection_directions")) {
													row_intersection_directions = row_groups_with_access_code + "null,";
												} else {
													row_intersection_directions = row_groups_with_access_code + jsonObject.getString("intersection_directions").replace(",","").replace("'", "") + ",";
												}

												String row_latitude;
												if (jsonObject.isNull("latitude")) {
													row_latitude = row_intersection_directions + "null,";
												} else {
													// getString on a numeric JSON value returns its
													// text, so coordinates are stored as decimal
													// strings; removing commas leaves them unchanged
													// because JSON numbers use a point.
													row_latitude = row_intersection_directions + jsonObject.getString("latitude").replace(",","").replace("'", "") + ",";
												}

												String row_longitude;
												if (jsonObject.isNull("longitude")) {
													row_longitude = row_latitude + "null,";
												} else {
													row_longitude = row_latitude + jsonObject.getString("longitude").replace(",","").replace("'", "") + ",";
												}

												String row_plus4;
												if (jsonObject.isNull("plus4")) {
													row_plus4 = row_longitude + "null,";
												} else {
													row_plus4 = row_longitude + jsonObject.getString("plus4").replace(",","").replace("'", "") + ",";
												}

												String row_station_name;
												if (jsonObject.isNull("station_name")) {
													row_station_name = row_plus4 + "null,";
												} else {
													row_station_name = row_plus4 + jsonObject.getString("station_name").replace(",","").replace("'", "") + ",";
												}

												String row_station_phone;
												if (jsonObject.isNull("station_phone")) {
													row_station_phone = row_station_name + "null,";
												} else {
													row_station_phone = row_station_name + jsonObject.getString("station_phone").replace(",","").replace("'", "") + ",";
												}

												String row_street_address;
												if (jsonObject.isNull("street_address")) {
													row_street_address = row_station_phone + "null,";
												} else {
													row_street_address = row_station_phone + jsonObject.getString("street_address").replace(",","").replace("'", "") + ",";
												}

												String row_state;
												if (jsonObject.isNull("state")) {
													row_state = row_street_address + "null,";
												} else {
													row_state = row_street_address + jsonObject.getString("state").replace(",","").replace("'", "") + ",";
												}

												String row_zip;
												if (jsonObject.isNull("zip")) {
													row_zip = row_state + "null,";
												} else {
													row_zip = row_state + jsonObject.getString("zip").replace(",","").replace("'", "") + ",";
												}

												String row_ng_fill_type_code;
												if (jsonObject.isNull("ng_fill_type_code")) {
													row_ng_fill_type_code = row_zip + "null,";
												} else {
													row_ng_fill_type_code = row_zip + jsonObject.getString("ng_fill_type_code").replace(",","").replace("'", "") + ",";
												}

												String row_ng_psi;
												if (jsonObject.isNull("ng_psi")) {
													row_ng_psi = row_ng_fill_type_code + "null,";
												} else {
													row_ng_psi = row_ng_fill_type_code + jsonObject.getString("ng_psi").replace(",","").replace("'", "") + ",";
												}

												String row_ev_level1_evse_num;
												if (jsonObject.isNull("ev_level1_evse_num")) {
													row_ev_level1_evse_num = row_ng_psi + "null,";
												} else {
													row_ev_level1_evse_num = row_ng_psi + jsonObject.getString("ev_level1_evse_num").replace(",","").replace("'", "") + ",";
												}

												String row_ev_level2_evse_num;
												if (jsonObject.isNull("ev_level2_evse_num")) {
													row_ev_level2_evse_num = row_ev_level1_evse_num + "null,";
												} else {
													row_ev_level2_evse_num = row_ev_level1_evse_num + jsonObject.getString("ev_level2_evse_num").replace(",","").replace("'", "") + ",";
												}

												String row_ev_dc_fast_num;
												if (jsonObject.isNull("ev_dc_fast_num")) {
													row_ev_dc_fast_num = row_ev_level2_evse_num + "null,";
												} else {
													row_ev_dc_fast_num = row_ev_level2_evse_num + jsonObject.getString("ev_dc_fast_num").replace(",","").replace("'", "") + ",";
												}

												String row_ev_network;
												if (jsonObject.isNull("ev_network")) {
													row_ev_network = row_ev_dc_fast_num + "null,";
												} else {
													row_ev_network = row_ev_dc_fast_num + jsonObject.getString("ev_network").replace(",","").replace("'", "") + ",";
												}

												String row_ev_network_web;
												if (jsonObject.isNull("ev_network_web")) {
													row_ev_network_web = row_ev_network + "null,";
												} else {
													row_ev_network_web = row_ev_network + jsonObject.getString("ev_network_web").replace(",","").replace("'", "") + ",";
												}

												String row_id;
												if (jsonObject.isNull("id")) {
													row_id = row_ev_network_web + "null,";
												} else {
													// The id goes into the row and is also passed
													// separately as the first argument of insertNew.
													row_id = row_ev_network_web + jsonObject.getString("id").replace(",","").replace("'", "") + ",";
												}

												String row_updated_at;
												if (jsonObject.isNull("updated_at")) {
													row_updated_at = row_id + "null,";
												} else {
													// After this block the row holds 26 comma-terminated
													// fields in the order built above, with a trailing
													// comma. insertNew receives them in that order, so
													// adding or moving a field shifts every later
													// position.
													row_updated_at = row_id + jsonObject.getString("updated_at").replace(",","").replace("'", "") + ",";
												}

												// Insert record into SQLite DB
												try {
													dbHandler.getWritableDatabase();
													dbHandler.insertNew(jsonObject.getString("id"), row_updated_at);
													// The date is recorded only after insertNew returns
													// without an SQLException, so a failed insert does
													// not advance the cursor.
													updateDateArray.add(dateUpdated);
												} catch (SQLException ex) {
													ex.printStackTrace();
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

							// Update the SharedPreferences data for last most recent update
							String mostRecentUpdate = updateDateArray.get(0);
							// The scan runs only when at least one station was inserted. For
							// inserted dates X, Z, Y with Z newest, mostRecentUpdate moves from
							// the baseline to X, then to Z, and stays at Z.
							if (updateDateArray.size() > 1) {
								for (String s : updateDateArray) {
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
									Date d1 = dateFormat.parse(mostRecentUpdate);
									if (dateFormat.parse(s).compareTo(d1) > 0) {
										mostRecentUpdate = s;
									}
								}
							}

							// The preference is written only when a date newer than the baseline
							// was found, so a run with no inserts leaves the stored cursor
							// untouched.
							if (!mostRecentUpdate.equals(updateDateArray.get(0))) {
								mainPreferences.edit().putString("lastUpdated", mostRecentUpdate).commit();
							}

						}

						// Store the next update date
						Calendar c = Calendar.getInstance();
						// The next allowed fetch is one calendar month from today; it is written
						// even when total_results was 0, but not when an exception was thrown
						// above.
						c.add(Calendar.MONTH, 1);
						String nextUpdate = dateStyle.format(c.getTime());
						mainPreferences.edit().putString("myLastUpdate", nextUpdate).commit();

					} catch (Exception e) {
						// Errors accumulate: each one is appended as a colon, the cause (or the
						// exception itself when there is no cause) and a newline, so two failures
						// give two lines.
						activity.otherError = (activity.otherError == null ? "" : activity.otherError) + ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
						e.printStackTrace();
					}
				} // End "if" for checking for update date

			} else if (((!activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					&& (activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))) {
				// If GPS is available but there is no Internet, report the error: "NO INTERNET"
				activity.otherError = (activity.otherError == null ? "" : activity.otherError) + ": NO INTERNET\n";
			}
		} catch (Exception e) {
			// The database is still closed after this catch, because the close call sits outside
			// every try block above.
			e.printStackTrace();
			activity.otherError = (activity.otherError == null ? "" : activity.otherError) + ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
		}

		// Close Database
		dbHandler.close();


		// ******************************
		// Without Internet, look for a downloaded offline map
		// ******************************
		try {
			// The offline search runs only without a connection. A successful find launches
			// MapActivityOffline and returns early, which skips the location check and the button
			// setup further down.
			if (!activity.isConnected) {
				// When there is no Internet, find the proper offline map to use - if available

				// Convert boolean for offline map
				Boolean offlineMapFound = false;

				// First check for secondary storage (e.g. SD card)
				if (Environment2.isSecondaryExternalStorageAvailable()) {
					try {
						// If secondary storage does exist:
						File secondaryStorageFile = Environment2.getSecondaryExternalStorageDirectory();

						// Look for it
						if (secondaryStorageFile != null) {

							// Subdirectory for the download
							File secondaryStorageFile2 = new File(secondaryStorageFile.toString() + "/download");

							// Check for NC1
							File checkifMBTileFileExist = new File(secondaryStorageFile2.toString(), "NC1.mbtiles");
							if (checkifMBTileFileExist.exists()) {
								offlineMapFound = true;
							} else {
								// Check secondary storage path:
								checkifMBTileFileExist = new File(secondaryStorageFile.toString(), "NC1.mbtiles");
								if (checkifMBTileFileExist.exists()) {
									offlineMapFound = true;
								} else {
									// Check for NCE
									checkifMBTileFileExist = new File(secondaryStorageFile2.toString(), "NCE.mbtiles");
									if (checkifMBTileFileExist.exists()) {
										offlineMapFound = true;
									} else {
										// Check secondary storage path:
										checkifMBTileFileExist = new File(secondaryStorageFile.toString(), "NCE.mbtiles");
										if (checkifMBTileFileExist.exists()) {
											offlineMapFound = true;
										} else {
											// Check for NCC
											checkifMBTileFileExist = new File(secondaryStorageFile2.toString(), "NCC.mbtiles");
											if (checkifMBTileFileExist.exists()) {
												offlineMapFound = true;
											} else {
												// Check secondary storage path:
												checkifMBTileFileExist = new File(secondaryStorageFile.toString(), "NCC.mbtiles");
												if (checkifMBTileFileExist.exists()) {
													offlineMapFound = true;
												} else {
													// Check for NCW
													checkifMBTileFileExist = new File(secondaryStorageFile2.toString(), "NCW.mbtiles");
													if (checkifMBTileFileExist.exists()) {
														offlineMapFound = true;
													} else {
														// Check secondary storage path:
														checkifMBTileFileExist = new File(secondaryStorageFile.toString(), "NCW.mbtiles");
														if (checkifMBTileFileExist.exists()) {
															offlineMapFound = true;
														} else {
															offlineMapFound = false;

															// Reached only when none of the eight secondary
															// paths exist; records the searched subfolder path.
															activity.offlineError = "EXT: " + secondaryStorageFile2.toString();
														}
													}
												}
											}
										}
									}
								}
							}
						}

						// When secondary storage had no map, the public Downloads directory and
						// its download subfolder are searched in the same order.
						if (!offlineMapFound) {

							// Map not found. Check phone internal download folder:

							// Create directory link
							File internalStorageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

							if (internalStorageFile != null) {

								// Subdirectory for the download
								File internalStorageFile2 = new File(internalStorageFile.toString() + "/download");

								// Check for NC1
								File checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NC1.mbtiles");
								if (checkifMBTileFileExist.exists()) {
									offlineMapFound = true;
								} else {
									// Check internal storage path:
									checkifMBTileFileExist = new File(internalStorageFile.toString(), "NC1.mbtiles");
									if (checkifMBTileFileExist.exists()) {
										offlineMapFound = true;
									} else {
										// Check for NCE
										checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCE.mbtiles");
										if (checkifMBTileFileExist.exists()) {
											offlineMapFound = true;
										} else {
											// Check internal storage path:
											checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCE.mbtiles");
											if (checkifMBTileFileExist.exists()) {
												offlineMapFound = true;
											} else {
												// Check for NCC
												checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCC.mbtiles");
												if (checkifMBTileFileExist.exists()) {
													offlineMapFound = true;
												} else {
													// Check internal storage path:
													checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCC.mbtiles");
													if (checkifMBTileFileExist.exists()) {
														offlineMapFound = true;
													} else {
														// Check for NCW
														checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCW.mbtiles");
														if (checkifMBTileFileExist.exists()) {
															offlineMapFound = true;
														} else {
															// Check internal storage path:
															checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCW.mbtiles");
															if (checkifMBTileFileExist.exists()) {
																offlineMapFound = true;
															} else {
																offlineMapFound = false;
																// Appends to any earlier secondary-storage note, so
																// both searched places appear on separate lines.
																if (activity.offlineError != null) {
																	activity.offlineError = activity.offlineError + "\nINT: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
																} else {
																	activity.offlineError = "INT: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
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
						}

						// The intent carries the user's coordinates as strings. Platforms below
						// API 14 also get the places list as a Serializable bundle extra.
						if (offlineMapFound) {
							Intent i2 = new Intent(activity.getApplicationContext(), MapActivityOffline.class);

							if (activity.sdkVersion < 14) {
								Bundle bd2 = new Bundle();
								bd2.putSerializable("nearPlaces2_obj", activity.placesList);
								i2.putExtras(bd2); //Put Bundle in Intent
							}

							// Convert the user's coordinates to String so that they can be sent to the map
							i2.putExtra("user_latitude", Double.toString(activity.getLatitude()));
							i2.putExtra("user_longitude", Double.toString(activity.getLongitude()));

							// Set Data Loaded Boolean as false
							activity.dataLoaded = false;

							// Start the offline map
							activity.startActivity(i2);
							// Close this activity
							activity.finish();

							// The early return leaves locationFound, canGetLocation and the
							// buttons untouched, since the splash activity is finishing.
							return null;
						} else {
							// When no map was found, offlineError is replaced by the Downloads
							// path alone, discarding the EXT and INT text built above.
							activity.offlineError = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
						}

					} catch (NoSecondaryStorageException nsse) {
						// No secondary storage found
						nsse.printStackTrace();
					}


				} else {

					// Check download folder
					File internalStorageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

					// Without secondary storage only the Downloads directory and its download
					// subfolder are searched, with the same file order; a miss here is labeled
					// EXT.
					if (internalStorageFile != null) {

						// Subdirectory for the download
						File internalStorageFile2 = new File(internalStorageFile.toString() + "/download");

						// Check for NC1
						File checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NC1.mbtiles");
						if (checkifMBTileFileExist.exists()) {
							offlineMapFound = true;
						} else {
							// Check internal storage path:
							checkifMBTileFileExist = new File(internalStorageFile.toString(), "NC1.mbtiles");
							if (checkifMBTileFileExist.exists()) {
								offlineMapFound = true;
							} else {
								// Check for NCE
								checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCE.mbtiles");
								if (checkifMBTileFileExist.exists()) {
									offlineMapFound = true;
								} else {
									// Check internal storage path:
									checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCE.mbtiles");
									if (checkifMBTileFileExist.exists()) {
										offlineMapFound = true;
									} else {
										// Check for NCC
										checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCC.mbtiles");
										if (checkifMBTileFileExist.exists()) {
											offlineMapFound = true;
										} else {
											// Check internal storage path:
											checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCC.mbtiles");
											if (checkifMBTileFileExist.exists()) {
												offlineMapFound = true;
											} else {
												// Check for NCW
												checkifMBTileFileExist = new File(internalStorageFile2.toString(), "NCW.mbtiles");
												if (checkifMBTileFileExist.exists()) {
													offlineMapFound = true;
												} else {
													// Check internal storage path:
													checkifMBTileFileExist = new File(internalStorageFile.toString(), "NCW.mbtiles");
													if (checkifMBTileFileExist.exists()) {
														offlineMapFound = true;
													} else {
														offlineMapFound = false;
														if (activity.offlineError != null) {
															activity.offlineError = activity.offlineError + "\nEXT: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
														} else {
															activity.offlineError = "EXT: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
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

					if (offlineMapFound) {
						Intent i2 = new Intent(activity.getApplicationContext(), MapActivityOffline.class);

						if (activity.sdkVersion < 14) {
							Bundle bd2 = new Bundle();
							bd2.putSerializable("nearPlaces2_obj", activity.placesList);
							i2.putExtras(bd2); //Put Bundle in Intent
						}

						// Convert the user's coordinates to String so that they can be sent to the map
						i2.putExtra("user_latitude", Double.toString(activity.getLatitude()));
						i2.putExtra("user_longitude", Double.toString(activity.getLongitude()));


						// Set Data Loaded Boolean as false
						activity.dataLoaded = false;

						// Start the offline map
						activity.startActivity(i2);
						// Close this activity
						activity.finish();

						return null;
					} else {
						// As in the secondary branch, a miss leaves only the Downloads path in
						// offlineError.
						activity.offlineError = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures during the offline search are appended to otherError in the same format,
			// and startup continues with the setup below.
			activity.otherError = (activity.otherError == null ? "" : activity.otherError) + ": " + (e.getCause() != null ? e.getCause() : e).toString() + "\n";
		}

		// ******************************
		// LOCATION MANAGER
		// ******************************

		// Check whether the installed Google Maps app targets API level 14 or above
		try
		{
			// locationFound is set to true only when the package exists and targets API 14 or
			// higher; otherwise its earlier value is kept.
			final PackageManager pManager = activity.getPackageManager();

			// GetApplicationInfo throws an exception if the package is not found.
			final ApplicationInfo appInfo = pManager.getApplicationInfo("com.google.android.apps.maps", 0);
			if(appInfo.targetSdkVersion >= 14) {
				activity.locationFound = true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Google Maps is not installed
		}


		// Called after locationFound has been settled by the package check above.
		activity.canGetLocation();

		// ADDBUTTONS

		// Search button
		activity.searchButton = (Button) activity.findViewById(R.id.searchButton2);
		// Map button
		activity.mapButton = (Button) activity.findViewById(R.id.mapButton2);
		// List button
		activity.listButton = (Button) activity.findViewById(R.id.listButton2);

		// Settings button
		activity.settingsButton = (Button) activity.findViewById(R.id.settingsButton2);

		// MAP BUTTON CLICK

		//Listen for map button clicks
		activity.mapButton.setOnClickListener(new OpenMapClickListener(this));

		// SEARCH MARKER BUTTON
		// Listening to click event of marker button
		activity.searchButton.setOnClickListener(new OpenMarkerDemoClickListener(this));

		// Settings button click
		activity.settingsButton.setOnClickListener(new SettingsButtonListener(this));


		// List View Button click
		activity.listButton.setOnClickListener(new LoadButtonListener(this));
		// Each button listener receives this task and reaches the activity through its field; the
		// method yields null here, as it does on the early returns.
		return null;
	}
}
