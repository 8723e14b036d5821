package com.elvaro.ncaltfuelfinder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Window;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

import unnamed.MarkerDemoDistanceComparator;
import unnamed.StartSearchActionModeListener;
import unnamed.ShowMapListener;
import unnamed.ShowListListener;
import unnamed.FitBoundsLayoutListener;
import unnamed.OpenLocationSettingsListener;
import unnamed.CancelSettingsDialogListener;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MarkerDemoGpsStatusListener;
import unnamed.RoadFetchTask;

/**
 * Shows stations from the local database as map markers and follows the device location. When
 * there is no Internet connection, it hands over to the offline map if tiles are found. It
 * registers itself as the LocationListener for both providers.
 */
public class MarkerDemoActivity extends SherlockFragmentActivity implements LocationListener, 
													OnInfoWindowClickListener,
													OnMarkerClickListener {

	// map and database placeholders
	public Float bearing, lastCameraBearing, startBearing, startZoom, cameraZoom, startTilt, cameraTilt;
	private UiSettings uiSettings;
	public List<Place2> places;
	PlacesList2 placesList;
	public Polyline routePolyline;
	protected LocationManager locationManager;
	public GoogleMap mMap;
	public String mapStatus;
	Double searchDistance = 0.0;
	double currentLatitude;
	double currentLongitude;
	ArrayList<Marker> markers = new ArrayList<Marker>();
	public String userLatitude, userLongitude;
	String noValue = "NA";
	private int routeLimit = 400, routeIndex = 0, routeCount = 0;
	String radiusPreference = null, favoritesPreference, orientationPreference,
		   favoriteOnlyPreference, fuelPreference = "", generalPreference = null, prewiredPreference = null;
	PowerManager powerManager;
	public Boolean isMyLocationShown = false;
	public Long lastUpdateTime = null;
	/**
	 * 2 * 1000 gives 2000 ms.
	 */
	protected static final long GPS_UPDATE_TIME_INTERVAL = 2 * 1000;
	public Location lastLocation = null;
	public int sdkVersion = Build.VERSION.SDK_INT;

	// User interface elements
	public ProgressDialog progressDialog;
	public ImageView firstIconView, secondIconView;
	ImageView thirdIconView;
	public ActionMode actionMode;
	private TextView infoTextView;

	// Internet Connection detector
	ConnectionDetector connectionDetector;

	// Alert Dialog Manager
	AlertDialogManager alertDialogManager = new AlertDialogManager();

	// GPS status listener
	private MarkerDemoGpsStatusListener gpsStatusListener;

	// GPS flag for GPS status
	boolean gpsEnabled = false;
	
	// NETWORK flag for network status
	boolean networkEnabled = false;

	// flag = to check if there is any location service available
	boolean locationAvailable = false;
	Location lastKnownLocation = null;

	// Origin latitude
	Double originLatitude = null;

	// Origin longitude
	Double originLongitude = null;

	// route points
	public GeoPoint currentPoint, startPoint, destinationPoint;
	public int bearingMode = 0;
	public ArrayList<GeoPoint> viaPoints;
	public static String KEY_REFERENCE = "reference";
	Boolean targetSdkAtLeast14 = false, connectedFlag = false;

	/**
	 * Network is tried first, with updates every 3 minutes (180000 ms) or 10 m. GPS is used only
	 * when the network has no cached fix. Exceptions are printed and swallowed, so the result may
	 * be null.
	 */
	public Location getLocation() {
		
		try {
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gpsEnabled || networkEnabled)
				this.locationAvailable = true;

			// First get location from Network Provider
			if (networkEnabled) {
				// wait for 3 minutes or 10 meters to request location update
				locationManager
						.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								180000, 10, this);
				if (locationManager != null) {
					lastKnownLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (lastKnownLocation != null) {
						currentLatitude = lastKnownLocation.getLatitude();
						currentLongitude = lastKnownLocation.getLongitude();
					}
				}
			}

			// if GPS Enabled get lat/long using GPS Services
			if (gpsEnabled && lastKnownLocation == null) {
				// wait for 3 minutes or 10 meters to request location update
				locationManager
						.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								180000, 10, this);
				if (locationManager != null) {
					lastKnownLocation = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastKnownLocation != null) {
						currentLatitude = lastKnownLocation.getLatitude();
						currentLongitude = lastKnownLocation.getLongitude();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastKnownLocation;
	}

	/**
	 * Stop using GPS listener Calling this function will stop using GPS in
	 * your app
	 * */
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(MarkerDemoActivity.this);
		}
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude() {
		
		// Falls back to the last stored value, which is 0.0 if no fix has ever been seen.
		if (lastKnownLocation != null)
			currentLatitude = lastKnownLocation.getLatitude();
		
		return currentLatitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude() {
		
		if (lastKnownLocation != null)
			currentLongitude = lastKnownLocation.getLongitude();
		
		return currentLongitude;
	}

	/**
	 * Function to check GPS/Networklocation enabled
	 * 
	 * @return boolean
	 * */
	public boolean canGetLocation() {
		return this.locationAvailable;
	}
	
	/**
	 * Fetches the road between the two points asynchronously.
	 */	
    public void getRoadAsync(GeoPoint start1, GeoPoint dest) {
        // A null endpoint is ignored. Otherwise both points are stored on the activity before the
        // road task starts.
        if (start1 == null || dest == null) {
          return;
        }
        ArrayList<GeoPoint> mGeoPoint = new ArrayList<GeoPoint>(2);
        this.startPoint = start1;
        this.destinationPoint = dest;
        mGeoPoint.add(this.startPoint);
        mGeoPoint.add(this.destinationPoint);
        //get the Road asynchronously
        new RoadFetchTask(this).execute(mGeoPoint);    	
    }
    
	/**
	 * Show the settings alert dialog on call
	 * */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MarkerDemoActivity.this);

		// Setting Dialog Title
		alertDialog.setTitle("GPS is settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS is not enabled. Do you want to go to settings menu?");

		// On Pressing Setting button
		alertDialog.setPositiveButton("Settings",
				new OpenLocationSettingsListener(MarkerDemoActivity.this));

		// Cancel
		alertDialog.setNegativeButton("Cancel", new CancelSettingsDialogListener(MarkerDemoActivity.this));

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Loads stations from the local database that match the saved fuel, general-public, prewired
	 * and favourites filters and lie within the radius. They are sorted with MarkerDemoDistanceComparator
	 * and published through placesList.results. On an empty result or any exception, places ends
	 * up null.
	 */
	protected void getData() {

		// make sure it's empty first
		if (places != null)
			places = null;
		
		// open the database
		DataBaseHelper myDbHelper = new DataBaseHelper(this.getApplicationContext());
		
		try {
			myDbHelper.createDataBase();
		} catch (IOException e) { 
			// An IOException becomes an Error, which the catch (Exception) below does not
			// intercept, so it propagates out of getData.
			throw new Error("Unable to create database");
		}
		
		try { 
			myDbHelper.openDataBase();
		} catch(SQLException sqle) {
			// A failure to open is only printed, and the fetch below is still attempted.
			try {
				throw sqle;
			} catch (SQLException e1) {
	
				e1.printStackTrace();
			}
		}
		
		try {			

			// get user preferences
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// These locals shadow the fields of the same names, so getData always reads the
			// preferences directly with its own defaults. The values stored in the fields by
			// onResume are not used here.
			String fuelPreference = prefs.getString("prefSearchFuel", "Gasoline");
			String radiusPreference = prefs.getString("prefSearchRadius", "5");
			String generalPreference = prefs.getString("prefSearchGen", "Any");
			String prewiredPreference = prefs.getString("prefSearchPrewired", "Any");

			// only restrict to favorites when favorites only is selected
			String favoritePreference = favoriteOnlyPreference.equals("Yes") && favoritesPreference != null
					? favoritesPreference : null;
			
			// test the general public preference
			String generalPublicOnly = null;
			// "Any" leaves the filter null, "Yes" maps to "1" and "No" maps to "0". A value
			// matching none of these also leaves it null.
			if (generalPreference != null) {
				if (generalPreference.startsWith("Any"))
					generalPublicOnly = null;
				if (generalPreference.startsWith("Yes"))
					generalPublicOnly = "1";
				if (generalPreference.startsWith("No"))
					generalPublicOnly = "0";
			}
			
			// test the prewired preference
			String warmWired = null;
			if (prewiredPreference != null) {
				if (prewiredPreference.startsWith("Any"))
					warmWired = null;
				if (prewiredPreference.startsWith("Yes"))
					warmWired = "1";
				if (prewiredPreference.startsWith("No"))
					warmWired = "0";
			}
			
			// test the fuel type preference
			String fuelCode = null;
			if (fuelPreference == null)
				fuelCode = "GAS";
			else {
				// These are independent prefix tests, so a later match overwrites an earlier one.
				// "Gasoline or ..." first matches "Gasoline" (GAS) and then ends as GE. "Diesel or
				// ..." ends as DB rather than DSL. "All" sends an empty code and drops the
				// general-public and prewired filters.
				if (fuelPreference.startsWith("All")) {
					fuelCode = "";
					warmWired = null;
					generalPublicOnly = null;
				}
				if (fuelPreference.startsWith("Any"))
					fuelCode = "GAS";
				if (fuelPreference.startsWith("Gasoline"))
					fuelCode = "GAS";
				if (fuelPreference.startsWith("Gasoline or "))
					fuelCode = "GE";
				if (fuelPreference.startsWith("Diesel"))
					fuelCode = "DSL";
				if (fuelPreference.startsWith("Diesel or"))
					fuelCode = "DB";
				if (fuelPreference.startsWith("Bio"))
					fuelCode = "BD";
				if (fuelPreference.startsWith("E85"))
					fuelCode = "E85";
				if (fuelPreference.startsWith("Comp"))
					fuelCode = "CNG";
				if (fuelPreference.startsWith("Elec"))
					fuelCode = "ELEC";
				if (fuelPreference.startsWith("Hyd"))
					fuelCode = "HY";
				if (fuelPreference.startsWith("Liquefied Natural"))
					fuelCode = "LNG";
				if (fuelPreference.startsWith("Liquefied Pet"))
					fuelCode = "LPG";
			}

			// determine the search radius
			int radius = 100;
			// Both a null preference and "All" keep the 100-mile radius. A non-numeric value
			// throws NumberFormatException, and the outer catch then empties the results.
			if (radiusPreference != null && !radiusPreference.equals("All"))
				radius = Integer.parseInt(radiusPreference);
			
			// double the radius if it's less than 50 miles
			if (radius < 50)
				radius = radius * 2; 
			
			// fetch the list of stations from the database
			Cursor cursor = null;
			try {
				cursor = myDbHelper.fetch(favoritePreference, fuelCode, generalPublicOnly, warmWired);
			} catch(SQLException e) {
				e.printStackTrace();
			}
			
			// instantiate the results
			placesList = new PlacesList2();
			places = new ArrayList<Place2>();

			// run through the list of places and add to rec
			if ((cursor != null) && cursor.getCount() > 0) {

				// scan the rows of the cursor
				if (cursor.moveToFirst()) {
					
					do {
					
						Place2 place = new Place2();

						// A missing or non-numeric coordinate in any row throws out of the scan.
						// The outer catch then discards every place collected so far.
						// Double.parseDouble never returns null, so the null check below always
						// passes.
						Double listingLatitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));
						Double listingLongitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));

						// determine the latitude and longitude
						if ((listingLatitude != null)	&& (listingLongitude != null)) {
									
							// add the Latitude and Longitude
							place.lat2 = listingLatitude;
							place.lng2 = listingLongitude;
						}
									
						Double distanceMiles = null;
						
						if (lastLocation != null) {

							// distanceBetween writes the distance to results[0] and bearings to
							// the following slots, so the array needs at least one element.
							float[] results = new float[5];

							Location.distanceBetween(place.lat2, place.lng2, lastLocation.getLatitude(), lastLocation.getLongitude(), results);
							
							// convert to miles
							float value = (float) (results[0] / 1609.344);

							distanceMiles = (double) value;
							
							// calculate distance to origin
							place.distance_my_location = String.format(Locale.US, "%.3f", value);
						}
						else {	
							
							// calculate distance to origin
							double Rm = 3958.756; // Earth's radius in miles 
							
							// calculate the distance between the origin criteria and the listed station
							Double dLat = Math.toRadians(place.lat2 - originLatitude);	
							Double dLon = Math.toRadians(place.lng2 - originLongitude);

							double a = 	Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(originLatitude)) * 
									Math.cos(Math.toRadians(place.lat2)) * Math.sin(dLon/2) * Math.sin(dLon/2);
							
							// Math.min caps sqrt(a) at 1 so that rounding can never push asin
							// outside its domain. For 1 degree of latitude difference, c is about
							// 0.017453 radians, and 3958.756 * c gives about 69.09 miles.
							double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));

							distanceMiles = Rm * c;
							
							place.distance_my_location = String.format(Locale.US, "%.2f", distanceMiles);						
						}
								
						// if within radius then add
						if (!(distanceMiles > radius)) {
							
							// add the station name
							place.name = cursor.getString(cursor.getColumnIndex("Station_Name"));

							// build the formatted address
							place.formatted_address = cursor.getString(cursor.getColumnIndex("Street_Address"))
									+ " " + cursor.getString(cursor.getColumnIndex("City"))
									+ " " + cursor.getString(cursor.getColumnIndex("State"))
									+ " " + cursor.getString(cursor.getColumnIndex("ZIP"))
									+ " " + cursor.getString(cursor.getColumnIndex("Plus4"));
							
							// add the formatted phone number
							place.formatted_phone_number = cursor.getString(cursor.getColumnIndex("Station_Phone"));

							// add the hours
							place.hours = cursor.getString(cursor.getColumnIndex("Access_Days_Time"));

							// add the fuel type
							place.fuelType = cursor.getString(cursor.getColumnIndex("Fuel_Type_Code"));

							// add the reference
							place.reference = cursor.getString(cursor.getColumnIndex("_id"));
							
							// build the vicinity
							place.vicinity = cursor.getString(cursor.getColumnIndex("Street_Address"))
									+ cursor.getString(cursor.getColumnIndex("City"));
							
							// add the primary key
							place.id = cursor.getString(cursor.getColumnIndex("_id"));
							
							// add the date last confirmed
							place.recLastConfirmed = cursor.getString(cursor.getColumnIndex("Date_Last_Confirmed"));
								
							// add the place to the results
							places.add(place);
						}
					} while (cursor.moveToNext());													
				}
				
				// check the size of the places
				if (places != null && places.size() > 0) {
						
					// sort the stations
					Collections.sort(places, new MarkerDemoDistanceComparator(this));
					
					// populate the nearPlaces object
					placesList.results = places;
					
					// now add the marker to the map
					if (sdkVersion >= 14)
				    	addMarkersOnLayout();
				}
				else {

                    placesList.results = null;
                    
					// release memory allocated for places
					places = null;
				}
			}
			else {
				
				// release memory allocated for places
				places = null;
			}
			if (cursor != null) cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			places = null;
			placesList.results = null;
		}
		finally {
		
			// close database
			myDbHelper.close(); 
		}
	}   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get reference to the power manager
		powerManager = (PowerManager) getSystemService(MarkerDemoActivity.POWER_SERVICE);

		// turn off if screen is off
		if(!powerManager.isScreenOn()) { 
			// finish() does not stop onCreate, so the setup below still runs when the screen is
			// off.
			this.finish();
		}

		// Get default shared preferences and parameters
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		orientationPreference = prefs.getString("prefOrientation", "Portrait");
		favoriteOnlyPreference = prefs.getString("prefFavoriteOnly", "No");
		favoritesPreference = prefs.getString("prefFavorites", null);
		
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		
		// set the screen orientation
		if (orientationPreference.equals("Portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.map);
		
		infoTextView = (TextView) findViewById(R.id.infoTextTrackingFragmentTextViewOld);
		
		// Getting LocationManager object from System Service LOCATION_SERVICE
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

		// initialize the Places placeholder
		placesList = new PlacesList2();
		
		// make sure it's null at the onset
		places = null;
		
		// start the GPS tracking
		startLocationUpdates();
		
		// new status checker
		gpsStatusListener  = new MarkerDemoGpsStatusListener(this);
		
		// See if there is a status listener
		locationManager.addGpsStatusListener(gpsStatusListener); 
		
		// check at the onset
		gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);

		// creating connection detector class instance
		connectionDetector = new ConnectionDetector(getApplicationContext());

		// get Internet status
		connectedFlag = connectionDetector.isConnectingToInternet();

		// check for Internet status
		if (connectedFlag == false) {

			// Internet Connection is not present
			alertDialogManager.showAlertDialog(MarkerDemoActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);

			// stop executing code by return
			return;
		} else {
			
			try {
	    	     // check the target SDK of the maps application
	    	     ApplicationInfo ai = this.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
	    	     int targetSdkVersion = ai.targetSdkVersion;
	    	     if (targetSdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)	 
	    	     {
	    	        targetSdkAtLeast14 = true;    	        
	    	     }
            } catch(PackageManager.NameNotFoundException e) {
            	
            }
			
			// check for GPS status
			if (canGetLocation() == false) {
	            // location data NA
				alertDialogManager.showAlertDialog(MarkerDemoActivity.this,
						"GPS Status",
						"Couldn't get location information. Please enable GPS",
						false);

				// release location manager
				stopLocationUpdates();
				
				// stop executing code by return
				this.finish();
			}
			else {

                userLatitude = intent.getStringExtra("user_latitude");
                userLongitude = intent.getStringExtra("user_longitude");
                
                // Both extras must be present and numeric. A missing extra makes parseDouble
                // throw, and nothing here catches it.
                originLatitude = Double.parseDouble(userLatitude);
                originLongitude = Double.parseDouble(userLongitude);				    
				                
				firstIconView = (ImageView) findViewById(R.id.firstIconView);				
				secondIconView = (ImageView) findViewById(R.id.secondIconView);				
				thirdIconView = (ImageView) findViewById(R.id.thirdIconView);				
				thirdIconView.setVisibility(View.VISIBLE);

				// set the listener
				thirdIconView.setOnClickListener(new StartSearchActionModeListener(this));
				firstIconView.setOnClickListener(new ShowMapListener(this));
				secondIconView.setOnClickListener(new ShowListListener(this));

				// if build >= 14
				if (sdkVersion >= 14) {
					
					// get the location information
					if (lastKnownLocation != null) {
						
						// updating UI
						originLatitude = getLatitude();
						originLongitude = getLongitude();
					}
					
					// setup the map
					setupMap();
					
					// get locations from service
					getData();
				}
		    	else {
					
					// include the places from the last service pull
					placesList = (PlacesList2) intent
							.getSerializableExtra("nearPlaces2_obj");

					// Below API 14, the stations come only from the serialized "nearPlaces2_obj"
					// extra. A missing or empty list finishes the activity.
					if(placesList != null) {
						places = placesList.results; 
					}
					else {
						placesList = null;
						places = null;
					}
					
					// confirm that there are places
					if (places != null) {
						if (places.size() > 0) {
						
							// setup the map
							setupMap();		
							
							// now add the marker to the map
							addMarkersOnLayout();
						}
						else {
		
							// release location manager
							stopLocationUpdates();
							
							this.finish();						
						}
					}
					else {	
	
						// release location manager
						stopLocationUpdates();
						
						this.finish();
					}
				}
			}
		}
	}

	// Stop the activity 
	@Override
	protected void onDestroy() {

		// Close the connection
		stopLocationUpdates();

		super.onDestroy();
	}

	// On pause stop location updates
	@Override
	protected void onPause() {

		// stop the location updates
		stopLocationUpdates();
		
		super.onPause();

		powerManager = (PowerManager) getSystemService(
				MarkerDemoActivity.POWER_SERVICE);
	}

	// On resume start the GPS updates
	@Override
	protected void onResume() {
		
		super.onResume();

		powerManager = (PowerManager) getSystemService(
				MarkerDemoActivity.POWER_SERVICE);

		if(!powerManager.isScreenOn()) { 
			this.finish();
		}
		
		// Start the updates
		startLocationUpdates();
		
		// default
		Boolean requiresRefresh = false;
		
		// get active preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String favorites = prefs.getString("prefFavorites", null);
		String favoriteOnly = prefs.getString("prefFavoriteOnly", "No");
		
		// A refresh is triggered when the favourites changed while "Favorites only" is "Yes"
		// (compared only when both the stored and the current favourites are non-null), or when
		// "Favorites only" itself changed.
		if ((favoritesPreference != null) && (favorites != null)) {
			
			// see if the favorites preferences have changed
			if (!favoritesPreference.equals(favorites)) {
				
				// preferences have changed and favorites are selected
				if (favoriteOnly.equals("Yes"))
					requiresRefresh = true;
			}
		}
		
			// compare the preferences
			if ((favoriteOnlyPreference != null) && (favoriteOnly != null)) {
				// see if the favorites only preference has changed
				if (!favoriteOnlyPreference.equals(favoriteOnly)) {
					// preferences have changed
					requiresRefresh = true;
				}
			}
			
			// requires update
			if(((favoritesPreference != null) && (favorites != null)) && 
				 (!favoritesPreference.equals(favorites))) {
				
				if(favoriteOnly.equals("Yes"))
					requiresRefresh = true;
			}
		
			if (requiresRefresh) {
				
				// set the parameters
				favoriteOnlyPreference = favoriteOnly;
				favoritesPreference = prefs.getString("prefFavorites", null);			
				radiusPreference = prefs.getString("prefSearchRadius", null);
				fuelPreference = prefs.getString("prefSearchFuel", null);
				generalPreference = prefs.getString("prefSearchGen", null);
				prewiredPreference = prefs.getString("prefSearchPrewired", null);

				// start the activity
				Intent subsequentNavigationIntent = getIntent();

				// force a refresh by calling finish and starting 
				// new copy of this map activity
				MarkerDemoActivity.this.finish();
				
				// now start a new map activity
				startActivity(subsequentNavigationIntent);
			}
	}

	/**
	 * Sets up the map if it has not already been instantiated.
	 */
	private void setupMap() {
		if (mMap == null) {

			// set the map
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			// Check if we were successful in obtaining the map.
			if (mMap != null) {

				// Enable a zoom controls
				mMap.getUiSettings().setZoomControlsEnabled(true);

				// Enabling MyLocation Layer of Google Map
				mMap.setMyLocationEnabled(true);

				// get the settings
				uiSettings = mMap.getUiSettings();
			
				uiSettings.setAllGesturesEnabled(true);
				
		 		// Setting a custom info window adapter for the google map
				mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
				
				// Setting an OnMarkerClickListener for the GoogleMap
				mMap.setOnMarkerClickListener(this);
				
				// Setting an info window click listener for the GoogleMap
				mMap.setOnInfoWindowClickListener(this);				
			}
		}
	}

    private void addMarkersOnLayout() {
      // Markers are placed before the layout listener is registered, so they are already on the
      // map when it runs.
      addMarkersToMap();                       
      final View map = getSupportFragmentManager().findFragmentById(R.id.map).getView();
      // isAlive is checked because adding a listener to a dead ViewTreeObserver throws.
      if (map.getViewTreeObserver().isAlive()) {
    	  map.getViewTreeObserver().addOnGlobalLayoutListener(new FitBoundsLayoutListener(this, map));        
      }
    }	
   
    // place markers on map
    private void addMarkersToMap() {

    	int icon = -1; // placeholder

      	BitmapDescriptor markerIcon;
    	
    	// get user preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String radiusPreference = prefs.getString("prefSearchRadius", "5");
		int radius = 0;
		
		if(radiusPreference.equals("All"))
			radius = 100;
		else
			radius = Integer.parseInt(radiusPreference);			
			
		// double the radius if it's less than 50 miles
		if (radius < 50)
			radius = radius * 2; 
		
		// set the center point
        LatLng centerPoint = new LatLng(Double.parseDouble(userLatitude) * 1E6, Double.parseDouble(userLongitude) * 1E6);
		
    	// parse and add the places to the map
        for (Place2 place : places) { 
        		
    		// get the distance and round to 2 places
    		BigDecimal placeDistance = new BigDecimal(place.distance_my_location).setScale(2, BigDecimal.ROUND_HALF_UP);
        	
    		Double distance = placeDistance.doubleValue();
    		
    		// if inside circle then add marker
    		if(distance <= radius) {
    			
    	        LatLng location = new LatLng(place.lat2, place.lng2);

    	    	icon = -1; // placeholder
    	        
    	        // get the category (e.g., Gasoline, Diesel, etc.)
    	        if (place.fuelType.equals("GAS")) {
    	        	icon = R.drawable.fuel_gas;
    	        }
    	        if (place.fuelType.equals("DSL")) {
    	        	icon = R.drawable.fuel_dsl;
    	        }
    	        if (place.fuelType.equals("GD")) {
    	        	icon = R.drawable.fuel_gas_dsl;
    	        }
    	        if (place.fuelType.equals("GE")) {
    	        	icon = R.drawable.fuel_gas_ethanol;
    	        }
    	        if (place.fuelType.equals("DB")) {
    	        	icon = R.drawable.fuel_dsl_bio;
    	        }
    	        if (place.fuelType.equals("BD")) {
    	        	icon = R.drawable.fuel_bio;
    	        }
    	        if (place.fuelType.equals("CNG")) {
    	        	icon = R.drawable.fuel_cng;
    	        }
    	        if (place.fuelType.equals("ELEC")) {
    	        	icon = R.drawable.fuel_elec;
    	        }
    	        if (place.fuelType.equals("E85")) {
    	        	icon = R.drawable.fuel_e85;
    	        }
    	        if (place.fuelType.equals("HY")) {
    	        	icon = R.drawable.fuel_hy;
    	        }
    	        if (place.fuelType.equals("LNG")) {
    	        	icon = R.drawable.fuel_lng;
    	        }
    	        if (place.fuelType.equals("LPG")) {
    	        	icon = R.drawable.fuel_lpg;
    	        }
    			
    	        // A fuel code without its own icon falls back to the electric icon, so every
    	        // station still gets a marker.
    	        if (icon != -1) {
    	        	markerIcon = BitmapDescriptorFactory.fromResource(icon);
    	        } else {
    	        	icon = R.drawable.fuel_elec;
    	        	markerIcon = BitmapDescriptorFactory.fromResource(icon);
    	        }
    	        
            	String iconTypeIndex = "1";
            	
	            // build the user data as "type|id|"
	            String userData = iconTypeIndex.substring(0, 1) + "|" + place.id + "|";                	

				// adding marker
	            mMap.addMarker(new MarkerOptions()
		              .position(location)
		              .title(userData + place.name)
		              .snippet("Straight Line Distance = " + distance.toString())
		              .icon(markerIcon));
    		}
        }  
    }

	@Override
	public boolean onMarkerClick(final Marker marker) {

	    // Get the current location
	    Location location = locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    
	    // Both branches add the marker, so every click appends it again and the list can hold
	    // duplicates.
	    if(location != null) {

	    	// Add it to the list of markers
		    markers.add(marker);     
	    }
	    
	    else {

	    	// Add it to the list of markers
		    markers.add(marker);     
	    }
		
	    // Returning false keeps the default marker behaviour of centring the camera and opening
	    // the info window.
	    return false;
	}
	
	/**
	 * Creates a GeoPoint from a latitude and a longitude.
	 */
    public static GeoPoint createGeoPoint(double lat, double lng) {
        return new GeoPoint(lat, lng);
    }

	@Override
	public void onInfoWindowClick(Marker marker) {
		
		// get the current station's primary key
		Intent infoClickIntent = new Intent(getApplicationContext(), SinglePlaceActivity.class);
		
		String mapMarkerText = marker.getTitle();
	    int lastPosition = mapMarkerText.lastIndexOf("|");
	    // The title is built in addMarkersToMap as "type|id|name", so the id starts at index 2
	    // after the one-character type and its "|". For "1|42|Joe's Fuel", lastIndexOf gives index
	    // 4 and substring(2, 4) yields "42". This holds only while the station name contains no
	    // "|"; otherwise lastIndexOf lands inside the name and part of it becomes the reference.
	    String reference = mapMarkerText.substring(2, lastPosition);
		infoClickIntent.putExtra(KEY_REFERENCE, reference);
		
		// get the current latitude
		infoClickIntent.putExtra("user_latitude", Double.toString(MarkerDemoActivity.this.getLatitude()));		
		
		// get the current longitude
		infoClickIntent.putExtra("user_longitude", Double.toString(MarkerDemoActivity.this.getLongitude()));
		
		// get the distance to my location
		 String distanceMiles = marker.getSnippet().toString();
		 
		if(distanceMiles != null)
		{
			if(distanceMiles.length() > 0) 
				infoClickIntent.putExtra("dist", distanceMiles);
			else
				infoClickIntent.putExtra("dist", "");
		}
		else
			infoClickIntent.putExtra("dist", "");

		
		// if reference is different than 99999999
		if (!reference.equals("99999999")) {		
			
			// start infoClickIntent	        
			startActivity(infoClickIntent);
		}		
	}
	
	/**
	 * Checks that the map is available; shows a toast otherwise.
	 */
	private boolean isMapReady() {
		if (mMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/** 
	 * Clears the map if {@link #isMapReady()} is true.
	 */
	public void onClearMap(View view) {
		if (!isMapReady()) {
			return;
		}
		mMap.clear();
	}

	/**
	 * Clears the map and adds the markers again if {@link #isMapReady()} is true.
	 */
	public void onResetMap(View view) {
		if (!isMapReady()) {
			return;
		}
		mMap.clear();
		
		// mMap.clear() removes every marker, so they are rebuilt from places. places must be
		// non-null here, because iterating over null throws.
		addMarkersToMap();
	}

	private void startLocationUpdates() {
		
		// request updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		// get GPS status
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// get NETWORK status
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// check to see if a location service is enabled
		if (gpsEnabled || networkEnabled) {
			this.locationAvailable = true;
		}
		
		if (locationManager != null) {
    		// The cached GPS fix is preferred. Network updates are requested, and the network's
    		// cached fix is read, only when GPS has no cached fix.
    		lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		if (lastKnownLocation != null) {
    			currentLatitude = lastKnownLocation.getLatitude();
    			currentLongitude = lastKnownLocation.getLongitude();
    			try {
    				
    				String myLocationStatus = "NO";
    				
    				// getTime is in milliseconds since the epoch, which is what the Date
    				// constructor expects.
    				java.sql.Date currentLocationTime = new java.sql.Date(lastKnownLocation.getTime()); 
    				java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
    				String s="";
    				s += " Time: " + timeFormat.format(currentLocationTime);
    				s += "  My Location:  " + myLocationStatus + "\n";
    				
    				// calculate the speed
    				float mph = (float) ((lastKnownLocation.getSpeed()* 60 * 60 / 1000) * 0.621371);    			
    				s += " Speed:  " + String.format("%.1f", mph);
    				infoTextView.setText(s);
    			}
    			catch(Exception e) {
    				e.printStackTrace();
    			}
    		}		    		
			else if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastKnownLocation != null) {
					currentLatitude = lastKnownLocation.getLatitude();
					currentLongitude = lastKnownLocation.getLongitude();
					try {
						
						String myLocationStatus = "YES";
						
						java.sql.Date currentLocationTime = new java.sql.Date(lastKnownLocation.getTime()); 
						java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
						String s="";
						s += " Time: " + timeFormat.format(currentLocationTime);
						s += "  My Location:  " + myLocationStatus + "\n";
						
						// calculate the speed
						float mph = (float) ((lastKnownLocation.getSpeed()* 60 * 60 / 1000) * 0.621371);    			
						s += " Speed:  " + String.format("%.1f", mph);
						infoTextView.setText(s);
						
						if (lastKnownLocation != null) {
					        long age = lastKnownLocation.getTime();
					        long currentTime = Calendar.getInstance().getTimeInMillis();
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}		    
			}
    	}
		
		// creating connection detector class instance
		connectionDetector = new ConnectionDetector(getApplicationContext());

		// get Internet status
		connectedFlag = connectionDetector.isConnectingToInternet();		
		
		// check for Internet status
		if (connectedFlag == false) {
			
			// connection is not present check if local offline maps are available
			File secondaryExternalStorage = null;			
			Boolean areOfflineMapsAvailable = false;

			Boolean isSecondaryStorageReady = Environment2.isSecondaryExternalStorageAvailable();
			
	    	if(isSecondaryStorageReady)	{
 
    			try {
    				secondaryExternalStorage = Environment2.getSecondaryExternalStorageDirectory();
    	    
    	      		// test to see if the file exists    	    	    	
    	    		if (secondaryExternalStorage != null) {
    	    			
    	    			File externalStorageDownloadsFolder = new File (secondaryExternalStorage.toString() + "/download");
    	            	   
    	            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
    	            	if (!NC1file.exists( ))
    	            		NC1file = new File( secondaryExternalStorage.toString(), "NC1" + ".mbtiles");
    	            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
    	            	if (!NCEfile.exists( ))
    	            		NCEfile = new File( secondaryExternalStorage.toString(), "NCE" + ".mbtiles");
    	            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
    	            	if (!NCCfile.exists( ))
    	            		NCCfile = new File( secondaryExternalStorage.toString(), "NCC" + ".mbtiles");
    	            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
    	            	if (!NCWfile.exists( ))
    	            		NCWfile = new File( secondaryExternalStorage.toString(), "NCW" + ".mbtiles");
    	            	
    	            	if (NC1file.exists() ||
    	            		NCEfile.exists() ||
    	            		NCCfile.exists() ||
    	            		NCWfile.exists()) {
    	    				areOfflineMapsAvailable = true;
    	    			} else {
    	    				areOfflineMapsAvailable = false;
    	    			}				
    	    		}

    	    		if (areOfflineMapsAvailable ==  false) {

    	    			File primaryExternalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	    			if (primaryExternalStorage != null) {
    	    			
    		    			File externalStorageDownloadsFolder = new File (primaryExternalStorage.toString() + "/download");
    		            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
    		            	if (!NC1file.exists( ))
    		            		NC1file = new File( primaryExternalStorage.toString(), "NC1" + ".mbtiles");
    		            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
    		            	if (!NCEfile.exists( ))
    		            		NCEfile = new File( primaryExternalStorage.toString(), "NCE" + ".mbtiles");
    		            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
    		            	if (!NCCfile.exists( ))
    		            		NCCfile = new File( primaryExternalStorage.toString(), "NCC" + ".mbtiles");
    		            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
    		            	if (!NCWfile.exists( ))
    		            		NCWfile = new File( primaryExternalStorage.toString(), "NCW" + ".mbtiles");
    		            	
    		            	if (NC1file.exists() ||
    		            		NCEfile.exists() ||
    		            		NCCfile.exists() ||
    		            		NCWfile.exists()) {
    		    				areOfflineMapsAvailable = true;
    		    			} else {
    		    				areOfflineMapsAvailable = false;
    		    			}
    	    			}
    	    		}

				} catch (NoSecondaryStorageException e) {
					e.printStackTrace();
				}	    			    			    			
	    	}
	    	else
    		{
    			File primaryExternalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    			if (primaryExternalStorage != null) {
    			
	    			File externalStorageDownloadsFolder = new File (primaryExternalStorage.toString() + "/download");
	            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
	            	if (!NC1file.exists( ))
	            		NC1file = new File( primaryExternalStorage.toString(), "NC1" + ".mbtiles");
	            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
	            	if (!NCEfile.exists( ))
	            		NCEfile = new File( primaryExternalStorage.toString(), "NCE" + ".mbtiles");
	            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
	            	if (!NCCfile.exists( ))
	            		NCCfile = new File( primaryExternalStorage.toString(), "NCC" + ".mbtiles");
	            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
	            	if (!NCWfile.exists( ))
	            		NCWfile = new File( primaryExternalStorage.toString(), "NCW" + ".mbtiles");
	            	
	            	if (NC1file.exists() ||
	            		NCEfile.exists() ||
	            		NCCfile.exists() ||
	            		NCWfile.exists()) {
	    				areOfflineMapsAvailable = true;
	    			} else {
	    				areOfflineMapsAvailable = false;
	    			}
    			}
    		}
	    		
			if (areOfflineMapsAvailable == true) {

				// offline maps are available so open the offline map
				Intent resultIntent = new Intent(getApplicationContext(), MapActivityOffline.class);
				
				// pass the current location
				resultIntent.putExtra("user_latitude", Double.toString(MarkerDemoActivity.this.getLatitude()));		
				resultIntent.putExtra("user_longitude", Double.toString(MarkerDemoActivity.this.getLongitude()));   

				// open the offline map
				startActivity(resultIntent);
			}
			
			// close this map
			this.finish();			
		}		
	}

	/**
	 * This activity is the only registered LocationListener, so removeUpdates stops both the GPS
	 * and network requests.
	 */
	private void stopLocationUpdates() {
		
		// Check the location manager is available
		if(locationManager != null) {
		
			// Stop listening to location updates
			locationManager.removeUpdates(MarkerDemoActivity.this);
		}
	}

	@Override
	public void onLocationChanged(Location loc) {

		// Check location provider is available
		if (loc != null) {
			
			// Set the last update time
			lastUpdateTime = SystemClock.elapsedRealtime();
			
			lastLocation = loc;
			
			String myLocationStatus = "NO";
			if (isMyLocationShown)
				myLocationStatus = "YES";
			else
				myLocationStatus = "NO";

			java.sql.Date currentLocationTime = new java.sql.Date(loc.getTime()); 
			java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
			String s="";
			s += " Time: " + timeFormat.format(currentLocationTime);
			s += "  My Location:  " + myLocationStatus + "\n";

			// calculate the speed
			float mph = (float) ((loc.getSpeed()* 60 * 60 / 1000) * 0.621371);    			
			s += " Speed:  " + String.format("%.1f", mph);

			// set the information text
			infoTextView.setText(s);
		
			// Updating latitude and longitude class level variable
			currentLatitude = loc.getLatitude();
			currentLongitude = loc.getLongitude();
			
        	// These strings are kept in step with the latest fix because addMarkersToMap parses
        	// them.
        	userLatitude = String.valueOf(currentLatitude);
        	userLongitude = String.valueOf(currentLongitude);          	

			// Current bearing
			bearing = loc.getBearing();
				
			// check if there are any places to show
			if ((places == null)	|| 
					(places.size() == 0)) {
							
				// stop executing code by return
				stopLocationUpdates();
				
				this.finish();
			}
				
			// auto adjust the bearing
			if (bearingMode == 1) {

				// On the first fix in auto-bearing mode, the last camera bearing is seeded from
				// the start bearing.
				if (lastCameraBearing == null)
					lastCameraBearing = startBearing;
				
				float bearingValue = lastCameraBearing;
				float currentBearing = bearing;

				// A bearing above 180 is mirrored to 360 minus the bearing, because (b - 180 -
				// 180) * -1 equals 360 - b. For example, 270 becomes 90 and 350 becomes 10. Both
				// values then measure the angle from north without regard to side.
				if (bearing > 180)
					currentBearing = (bearing - 180 - 180) * -1;				

				// The last camera bearing is mirrored the same way, so the two compare.
				if (lastCameraBearing > 180)
					bearingValue = (lastCameraBearing - 180 - 180) * -1;				

				if (lastCameraBearing != null) {
					float transientBearingValue = bearing - lastCameraBearing;
					if (transientBearingValue != 0) {								

						// get the comparable bearing value
						float bearingValue2 = bearingValue - currentBearing;
						
						// test if positive /negative
						if (bearingValue2 < 0)
							bearingValue2 = bearingValue2 * -1;									
						
						// test angle in degrees
						if (bearingValue2 > 5) {

							// update the bearing
							lastCameraBearing = bearing;

							// update the camera view
							CameraPosition currentPlace = new CameraPosition.Builder()
								.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
								.zoom(cameraZoom)
								.bearing(lastCameraBearing)
								.tilt(cameraTilt)
								.build();

							// set the new camera view
							mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));								
						}
					}
				}
			}	
			
			// Creating a connection detector to check for connection
			connectionDetector = new ConnectionDetector(getApplicationContext());

			// get Internet connection status
			connectedFlag = connectionDetector.isConnectingToInternet();

			// check for Internet status
			if (connectedFlag == false) {
				
				// connection is not present check if local offline maps are available
				File secondaryExternalStorage = null;			
				Boolean areOfflineMapsAvailable = false;

				Boolean isSecondaryStorageReady = Environment2.isSecondaryExternalStorageAvailable();
				
		    	if(isSecondaryStorageReady) {
	 
	    			try {
	    				secondaryExternalStorage = Environment2.getSecondaryExternalStorageDirectory();
	    	    
	      		
	    	    		// test to see if the file exists    	    	    	
	    	    		if (secondaryExternalStorage != null) {
	    	    			
	    	    			File externalStorageDownloadsFolder = new File (secondaryExternalStorage.toString() + "/download");
	    	            	   
	    	            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
	    	            	if (!NC1file.exists( ))
	    	            		NC1file = new File( secondaryExternalStorage.toString(), "NC1" + ".mbtiles");
	    	            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
	    	            	if (!NCEfile.exists( ))
	    	            		NCEfile = new File( secondaryExternalStorage.toString(), "NCE" + ".mbtiles");
	    	            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
	    	            	if (!NCCfile.exists( ))
	    	            		NCCfile = new File( secondaryExternalStorage.toString(), "NCC" + ".mbtiles");
	    	            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
	    	            	if (!NCWfile.exists( ))
	    	            		NCWfile = new File( secondaryExternalStorage.toString(), "NCW" + ".mbtiles");
	    	            	
	    	            	if (NC1file.exists() ||
	    	            		NCEfile.exists() ||
	    	            		NCCfile.exists() ||
	    	            		NCWfile.exists()) {
	    	    				areOfflineMapsAvailable = true;
	    	    			} else {
	    	    				areOfflineMapsAvailable = false;
	    	    			}				
	    	    		}

	    	    		if (areOfflineMapsAvailable ==  false) {

	    	    			File primaryExternalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    	    			if (primaryExternalStorage != null) {
	    	    			
	    		    			File externalStorageDownloadsFolder = new File (primaryExternalStorage.toString() + "/download");
	    		            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
	    		            	if (!NC1file.exists( ))
	    		            		NC1file = new File( primaryExternalStorage.toString(), "NC1" + ".mbtiles");
	    		            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
	    		            	if (!NCEfile.exists( ))
	    		            		NCEfile = new File( primaryExternalStorage.toString(), "NCE" + ".mbtiles");
	    		            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
	    		            	if (!NCCfile.exists( ))
	    		            		NCCfile = new File( primaryExternalStorage.toString(), "NCC" + ".mbtiles");
	    		            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
	    		            	if (!NCWfile.exists( ))
	    		            		NCWfile = new File( primaryExternalStorage.toString(), "NCW" + ".mbtiles");
	    		            	
	    		            	if (NC1file.exists() ||
	    		            		NCEfile.exists() ||
	    		            		NCCfile.exists() ||
	    		            		NCWfile.exists()) {
	    		    				areOfflineMapsAvailable = true;
	    		    			} else {
	    		    				areOfflineMapsAvailable = false;
	    		    			}
	    	    			}
	    	    		}

					} catch (NoSecondaryStorageException e) {
						e.printStackTrace();
					}	    			    			    			
		    	}
		    	else
	    		{
	    			File primaryExternalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    			if (primaryExternalStorage != null) {
	    			
		    			File externalStorageDownloadsFolder = new File (primaryExternalStorage.toString() + "/download");
		            	File NC1file = new File( externalStorageDownloadsFolder.toString(), "NC1" + ".mbtiles");
		            	if (!NC1file.exists( ))
		            		NC1file = new File( primaryExternalStorage.toString(), "NC1" + ".mbtiles");
		            	File NCEfile = new File( externalStorageDownloadsFolder.toString(), "NCE" + ".mbtiles");
		            	if (!NCEfile.exists( ))
		            		NCEfile = new File( primaryExternalStorage.toString(), "NCE" + ".mbtiles");
		            	File NCCfile = new File( externalStorageDownloadsFolder.toString(), "NCC" + ".mbtiles");
		            	if (!NCCfile.exists( ))
		            		NCCfile = new File( primaryExternalStorage.toString(), "NCC" + ".mbtiles");
		            	File NCWfile = new File( externalStorageDownloadsFolder.toString(), "NCW" + ".mbtiles");
		            	if (!NCWfile.exists( ))
		            		NCWfile = new File( primaryExternalStorage.toString(), "NCW" + ".mbtiles");
		            	
		            	if (NC1file.exists() ||
		            		NCEfile.exists() ||
		            		NCCfile.exists() ||
		            		NCWfile.exists()) {
		    				areOfflineMapsAvailable = true;
		    			} else {
		    				areOfflineMapsAvailable = false;
		    			}
	    			}
	    		}
		    		
    			// Unlike startLocationUpdates, a fix arriving without a connection finishes this
    			// activity only when offline maps were found.
    			if (areOfflineMapsAvailable == true) {

    				// offline maps are available so open the offline map
    				Intent resultIntent = new Intent(getApplicationContext(), MapActivityOffline.class);
    				
    				// pass the current location
    				resultIntent.putExtra("user_latitude", Double.toString(MarkerDemoActivity.this.getLatitude()));		
    				resultIntent.putExtra("user_longitude", Double.toString(MarkerDemoActivity.this.getLongitude()));   

    				// open the offline map
    				startActivity(resultIntent);
    				
    				// finish the activity
    				this.finish();
    			}
			}		
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	public void refreshThis() {

		// Creating connection detector class instance
		connectionDetector = new ConnectionDetector(getApplicationContext());

		// get Internet status
		connectedFlag = connectionDetector.isConnectingToInternet();

		// check for Internet status
		if (connectedFlag == false) {
			
			// Internet Connection is not present
			alertDialogManager.showAlertDialog(MarkerDemoActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
			return;
		} else {
			
			// get locations from the database
			getData();
	
	    	// start the activity
			Intent refreshIntent = getIntent();
					
			//stop updates
			stopLocationUpdates();
			
			// finish activity
			MarkerDemoActivity.this.finish();
				
			// start a new copy of this activity
			startActivity(refreshIntent);
		}
	}
	
	// leave the map on back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Updates are stopped before finishing, and returning true consumes the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	stopLocationUpdates();
            MarkerDemoActivity.this.finish(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
