/*
 * Runs a splash screen that follows the device position, reads station rows from a local database
 * using the saved search settings, and keeps the stations within a chosen radius, sorted by
 * distance. onCreate applies the orientation setting, starts location updates and launches one of
 * two loader tasks, picked by Android version, each given this activity. getData does the query:
 * it turns preferences into query codes, computes each row's distance from the coordinates that
 * the location methods keep in lastLatitude and lastLongitude, and stores the result in places and
 * placesList. onResume compares the stored preferences with the values recorded in the search
 * fields, then either restarts the activity or launches a loader task again. Location callbacks
 * refresh the coordinates and relaunch the activity after enough updates.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FinishClickListener;
import unnamed.PlaceDistanceComparator;
import unnamed.StartupDataTask;
import unnamed.StationLoadTask;

/**
 * Registers itself as the LocationListener, so the same instance is passed to
 * requestLocationUpdates and later to removeUpdates, and onLocationChanged runs on it.
 */
public class MainSplashActivity extends Activity implements LocationListener {
	
	/**
	 * Set here only on first run, when no lastUpdated preference exists yet; on later runs it
	 * stays null in this class.
	 */
	public String lastUpdated = null;

	/**
	 * These four fields record the settings the current results were built with; onResume compares
	 * them with the stored preferences to decide whether to reload. getData fills them, using a
	 * Gasoline default for fuel and null defaults for the other three.
	 */
	public String searchRadius = null;
	public String searchFuel = null;
	public String searchGenerator = null;
	public String searchPrewired = null;
	/**
	 * favoriteOnly is compared with "Yes" in getData and onResume, so it relies on the "No"
	 * default to stay non-null; favorites may be null, which means no favourites filter is passed.
	 */
	public String favoriteOnly;
	public String favorites;
	public ProgressDialog progressDialog;
	// flag for Internet connection status
    public Boolean isConnected = false;
     
    private Boolean dialogShowing = true;
     
    // Connection detector class
    ConnectionDetector connectionDetector;

    public Boolean locationFound = false;
     
    /**
     * 0.00 stands for "none found yet"; getData lowers it to the smallest distance among stations
     * outside the radius but within twice it. Nothing in this class resets it, so the value
     * carries over between queries.
     */
    public Double nearestDistance = 0.00;
    // Alert Dialog Manager
    public AlertDialogManager alertDialogManager = new AlertDialogManager();
    
    // GPS Location
    public LocationManager locationManager;
    
    /**
     * getData replaces it with a new instance at the start of each query and sets it to null when
     * no station is kept.
     */
    public PlacesList2 placesList;
    // Places List
    public List<Place2> places;
	
    /**
     * Text form of the coordinates held before the latest update; "0.0" when no fix was known yet,
     * because lastLatitude and lastLongitude default to zero.
     */
    String previousLatitude = null;
    String previousLongitude = null;
    private Float bearing;
	/**
	 * threshold, counter and elapsed count location updates in onLocationChanged to decide when to
	 * relaunch the activity.
	 */
	private int threshold = 0;
	private int counter = 0;
	private int elapsed = 0;
	
		public Boolean dataLoaded = false;
		public Boolean firstResume = true;
		String orientation;
	
	public String offlineError = null;
	public String otherError = null;
	/**
	 * Read once; API level 14 is the cut-off that picks which loader task starts in onCreate and
	 * onResume.
	 */
	public int sdkVersion = Build.VERSION.SDK_INT;
	
	public Button searchButton;
	public Button listButton;
	public Button mapButton;
	public Button settingsButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		   SharedPreferences preferences;
		    
		    //get pref settings
		    preferences = PreferenceManager.getDefaultSharedPreferences(this);
			orientation = preferences.getString("prefOrientation", "Portrait");
			favoriteOnly = preferences.getString("prefFavoriteOnly", "No");
			favorites = preferences.getString("prefFavorites", null);
			
			// Only the exact value "Portrait" locks portrait; any other stored value, including
			// one with different case, gives landscape.
			if (orientation.equals("Portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}		
		
	        setContentView(R.layout.odd_even);
	        
	        // Starts as an empty instance so placesList is non-null before any query runs.
	        placesList = new PlacesList2();
	        
	        // The manager must be fetched before startLocationUpdates, which calls it without a
	        // null check at the first request.
	        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
	        
	        //request location updates
	        startLocationUpdates();
	        
	        // creating connection detector class instance
	        connectionDetector = new ConnectionDetector(getApplicationContext());
	 
	        // get Internet status
	        isConnected = connectionDetector.isConnectingToInternet();
	        
	        // first run: store the date of the bundled station data
	        if (preferences.getString("lastUpdated", null) == null) {
	        	// commit() writes the value before returning, so a later read of "lastUpdated" in
	        	// this run already finds it and the first-run branch is not taken again.
	        	preferences.edit().putString("lastUpdated", "2013-02-18").commit();
	        	lastUpdated = "2013-02-18";
	        }
	        
			// Devices at API level 14 or above get StartupDataTask, older ones StationLoadTask;
			// both receive this activity, and onResume repeats the same choice when settings
			// change.
			if (sdkVersion >= 14) {
        		new StartupDataTask(MainSplashActivity.this).execute();        			
			} else {
				 new StationLoadTask(MainSplashActivity.this).execute();
			}      
	        
	        // The dialog is built only when one of the error fields already holds a value when
	        // this check runs.
	        if (offlineError != null || otherError != null) {
	        	 AlertDialog.Builder alertoffline = new AlertDialog.Builder(this.getApplicationContext());
	        	 // Setting Dialog Title
	        	 alertoffline.setTitle("Errors Dialog");
	        	
	        	 // The message starts empty and gains the offline part first, then the other-error
	        	 // part; null or empty error strings add nothing, so both parts can appear
	        	 // together.
	        	 String offmsg = "";
	        	 
	        	 if (offlineError != null) {
	        		 if (offlineError.length() > 0) {
	        			 offmsg = "There is no offline file and no internet\n" + "The default download directory is:\n" + " Err cause: " + offlineError;
	        		 }
	        	 } 	        	 
	        	 if (otherError != null) {
	        		 if (otherError.length() > 0) {
	        			 offmsg = offmsg + "Other Errs:\n" + " Err cause: " + otherError;
	        		 }
	        	 }
	        	 			    
	        	 // Setting Dialog Message
	        	 alertoffline.setMessage(offmsg);
	        	 
	        	 // Setting OK Button
	        	 alertoffline.setPositiveButton("OK",
	        			 new FinishClickListener(this)							
	        			 );
	        	 
	        	 // Setting Permanent dialog
	        	 alertoffline.setCancelable(false);
	        	 
	        	 // Showing Alert Message
	        	 AlertDialog myAlertDialog = alertoffline.create();
	        	 // setCancelable(false) leaves the OK button, handled by FinishClickListener with
	        	 // this activity, as the only way to close the dialog.
	        	 myAlertDialog.show();
	        	 
	        	 // Pauses the calling thread for 5000 ms after show(); an interrupt only prints
	        	 // its stack trace.
	        	 try {
	        		 Thread.sleep(5000);} catch(InterruptedException e) {e.printStackTrace();};
	        }
	}
	
	/**
	 * Builds the station list: reads the search settings, converts them to query codes, fetches
	 * rows, computes each row's distance from the current position, keeps rows inside the radius
	 * and sorts them. Results go into the places and placesList fields, not a return value; places
	 * is null when nothing is kept, and the search fields are updated as a side effect.
	 */
	protected void getData() {
		//clear places results in case previous search had results
		if (places != null) {
			// Dropped first so that a query ending early does not leave the previous list in
			// place.
			places = null;
		}
		
		DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext());
    	
    	try {
			// A failure here becomes an Error, which the Exception handler at the end of this
			// method does not catch, so the query stops with no further handling here.
			myDbHelper.createDataBase();
		} catch (IOException e1) {
			throw new Error("Unable to create database");
		}
    	
    	try {
			// An SQLException from opening is rethrown and caught at once, so it is only printed
			// and the method still goes on to fetch.
			myDbHelper.openDataBase();
		} catch (SQLException e) {
			try {
				throw e;
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
    	
    	Cursor mCursor2 = null;
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
       	// These local copies drive the query; an unsaved radius counts as "5" and unsaved
       	// generator or pre-wired settings as "Any".
       	String fuelPreference = preferences.getString("prefSearchFuel", "Gasoline");
    	String radiusPreference = preferences.getString("prefSearchRadius", "5");
    	String genPreference = preferences.getString("prefSearchGen", "Any");
    	String prePreference = preferences.getString("prefSearchPrewired", "Any");
    	
		    	// Recorded for onResume's comparison; unlike the locals above, radius, generator
		    	// and pre-wired stay null while those preferences are unsaved.
		    	searchFuel = preferences.getString("prefSearchFuel", "Gasoline");
		    	searchRadius = preferences.getString("prefSearchRadius", null);
		    	searchGenerator = preferences.getString("prefSearchGen", null);
		    	searchPrewired = preferences.getString("prefSearchPrewired", null);
	     	
    	String searchGen = null;
       	String searchPre = null;
       	String fuelCode;
    	
    	// Generator setting mapped by prefix: "Yes…" gives "1", "No…" gives "0", and "Any…" or any
    	// other text leaves null.
    	if (genPreference == null) {
    		searchGen = null;
    		}
    		else {
    		
    			if (genPreference.startsWith("Any")) {
    				searchGen = null;
    				}
    			if (genPreference.startsWith("Yes")) {
    				searchGen = "1";
    				}
    			if (genPreference.startsWith("No")) {
    				searchGen = "0";
    				}
    			
    	}
    	
    	// Same prefix mapping for the pre-wired setting.
    	if (prePreference == null) {
    		searchPre = null;
    		}
    		else {
    		
    			if (prePreference.startsWith("Any")) {
    				searchPre = null;
    				}
    			if (prePreference.startsWith("Yes")) {
    				searchPre = "1";
    				}
    			if (prePreference.startsWith("No")) {
    				searchPre = "0";
    				}
    			
    	}
    	
    	//preference for fuel type
    	if (fuelPreference == null) {
    		fuelCode = "GAS";
    		}
    		else {
    			// The checks run in order and each later match overwrites the code, so a value
    			// starting "Diesel or" first matches "Diesel" (DSL) and ends as DB. A value
    			// matching no prefix leaves fuelCode null.
    			fuelCode = null;
    			// "All" yields an empty code and also drops the generator and pre-wired values,
    			// whatever those preferences say.
    			if (fuelPreference.startsWith("All")) {
    				fuelCode = "";
    				searchGen = null;
    				searchPre = null;		}
    			if (fuelPreference.startsWith("Gasoline")) {
    				fuelCode = "GAS";		}
    			if (fuelPreference.startsWith("Gasoline or ")) {
    				fuelCode = "GE";		}
    			if (fuelPreference.startsWith("Diesel")) {
    				fuelCode = "DSL";		}
    			if (fuelPreference.startsWith("Diesel or")) {
    				fuelCode = "DB";		}
    			if (fuelPreference.startsWith("Bio")) {
    				fuelCode = "BD";		}
    			if (fuelPreference.startsWith("E85")) {
    				fuelCode = "E85";		}
    			if (fuelPreference.startsWith("Comp")) {
    				fuelCode = "CNG";		}
    			if (fuelPreference.startsWith("Elec")) {
    				fuelCode = "ELEC";		}
    			if (fuelPreference.startsWith("Hyd")) {
    				fuelCode = "HY";		}
    			if (fuelPreference.startsWith("Liquefied Natural")) {
    				fuelCode = "LNG";		}
    			if (fuelPreference.startsWith("Liquefied Pet")) {
    				fuelCode = "LPG";		}
    		}
    	 
    	// Holds the stored favourites text only when favourite-only mode is "Yes" and a list is
    	// saved; otherwise null.
    	String searchFav = null;
    			
    	if (favoriteOnly.equals("Yes")) {
    		if (favorites != null) {
    			searchFav = favorites;
    		}
		} else {
			searchFav = null;
		}

		int searchInt;
    	
    	// "All" counts as 100; other values must be whole numbers, e.g. "20" gives 20. A
    	// non-numeric value throws NumberFormatException here, outside any try block.
    	if (radiusPreference == null) {
    		searchInt = 5;
    		}
    		else {
    		
    			if (radiusPreference.equals("All")) {
    				searchInt = 100;}
    				else {
    					searchInt = Integer.parseInt(radiusPreference);
    			}
    		}
    	
    	try {
			// A query failure is printed and leaves the cursor null, which makes places null
			// below.
			mCursor2 = myDbHelper.fetch(searchFav, fuelCode, searchGen, searchPre);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	        
	        try {
				
				placesList = new PlacesList2();
		        
		        // Fresh containers for this query; the earlier placesList instance is discarded.
		        places = new ArrayList<Place2>();
				
				if (mCursor2 != null && mCursor2.getCount() > 0) {
		        
					if (mCursor2.moveToFirst()) {
					
		            do {
		                Place2 place = new Place2();                			       
		                // Coordinates are stored as text and parsed per row; text that is not a
		                // number throws, ending the loop through the catch at the end.
		                Double latPoint = Double.parseDouble(mCursor2.getString(mCursor2.getColumnIndex("Latitude")));
		                Double lngPoint = Double.parseDouble(mCursor2.getString(mCursor2.getColumnIndex("Longitude")));
		                
		                //latitude and longitude
		                if(latPoint != null && lngPoint != null){
		                	place.lat2 = latPoint;
		                	place.lng2 = lngPoint;	
		                }
		                
		                // Haversine great-circle distance with the earth radius in miles, so dist
		                // is in miles. Example: a station 0.01 degree of latitude north of the
		                // device gives dLat = 0.0001745 rad, a ≈ 7.6e-9, c ≈ 0.0001745 and dist ≈
		                // 3958.756 × 0.0001745 ≈ 0.69 miles.
		                Double earthRadius = 3958.7560; // miles
		                final Double dLat = Math.toRadians((place.lat2 - getLatitude()));
	                	final Double dLng = Math.toRadians((place.lng2 - getLongitude()));
	                	final double sindLat = Math.sin(dLat / 2);
	                	final double sindLng = Math.sin(dLng / 2);
	                	final double a = sindLat * sindLat
	                			+ Math.cos(Math.toRadians(getLatitude())) * Math.cos(Math.toRadians(place.lat2))
	                			* sindLng * sindLng;
	                	// Math.min keeps asin's argument at most 1 when rounding pushes sqrt(a)
	                	// slightly past it.
	                	final Double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
		                Double dist = earthRadius * c;
	                	            	 	
		                // Two decimals in the device's default locale, so 0.6909 becomes "0.69",
		                // with a comma instead of a point in some locales.
		                place.distance_my_location = String.format("%.2f", dist);
		                
		                // stations within twice the radius are considered: those inside the radius are added,
		                // the others only update the nearest distance found
		                int distCase = 0;
	                			
	                		// Rows farther than twice the radius are ignored outright. Example
	                		// with radius 5: dist 3.2 sets distCase to 1 and the station is kept;
	                		// dist 7.3 keeps distCase at 0 and may lower nearestDistance to 7.3;
	                		// dist 12 is skipped entirely.
	                		if (dist > ((searchInt + searchInt))) {
	                			distCase = 0;
	                		} else {
				                	
				                	// Each block handles one supported radius; a radius other than
				                	// 2, 5, 10, 20, 50 or 100 matches none, so distCase stays 0
				                	// and no station is kept.
				                	if(searchInt == 2) { 
				                			if (dist <= 2) { distCase++;}	
				                					if (distCase == 0) {
				                						// 0.00 is the unset marker, so the first
				                						// out-of-radius station seeds nearestDistance and
				                						// later ones only lower it.
				                						if (nearestDistance == 0.00) {
				                							nearestDistance = dist;
				                							} else {
				                								if (dist < nearestDistance) { nearestDistance = dist; }
				                								}
				                					}
				                				} 
				                	
				                	if(searchInt == 5) { 
				                			if (distCase == 0) 
				                			{	if (dist <= 5) { distCase++;}	}
					                		
				                						if (distCase == 0) {
				                							if (nearestDistance == 0.00) {
				                								nearestDistance = dist;
				                								} else {
				                									if (dist < nearestDistance) { nearestDistance = dist; }
				                									}
				                							}
					                	} 
				                		
				                	if(searchInt == 10) { 
				                			if (distCase == 0) 
				                			{	if (dist <= 10) { distCase++;} }
					                		
				                			if (distCase == 0) {
				                				if (nearestDistance == 0.00) {
				                					nearestDistance = dist;
				                					} else {
				                						if (dist < nearestDistance) { nearestDistance = dist; }
				                						}
				                				}
				                	} 
				                		
				                	if(searchInt == 20) { 
				                			if (distCase == 0) 
				                			{	if (dist <= 20) { distCase++;} }
					                		
				                			if (distCase == 0) {
				                				if (nearestDistance == 0.00) {
				                					nearestDistance = dist;
				                					} else {
				                						if (dist < nearestDistance) { nearestDistance = dist; }
				                						}
			                				}
	                					} 
	                		
				                	if(searchInt == 50) {		
			                			if (distCase == 0) 
			                			{	if (dist <= 50) { distCase++;} }
				                		
			                					if (distCase == 0) {
			                						if (nearestDistance == 0.00) {
			                							nearestDistance = dist;
			                							} else {
			                								if (dist < nearestDistance) { nearestDistance = dist; }
			                								}
		                								}
	                					} 
	                		
				                	if(searchInt == 100) {		
			                			if (distCase == 0) 
			                			{	if (dist <= 100) { distCase++;} }
				                		
			                					if (distCase == 0) {
			                						if (nearestDistance == 0.00) {
			                							nearestDistance = dist;
			                							} else {
			                								if (dist < nearestDistance) { nearestDistance = dist; }
			                								}
		                								}
	                					} 
	                		}
	                		
			                // Only stations inside the radius have their display fields read.
			                if (distCase != 0) {
			                	
			                	place.name = mCursor2.getString(mCursor2.getColumnIndex("Station_Name"));
			                	// Example: "Fuel & Go #3" becomes "Fuel and Go No 3".
			                	place.name = place.name.replace("#", "No ");
			                	place.name = place.name.replace("&", "and");
			                	
			                	// Street, city, state and ZIP joined with single spaces; a null
			                	// column shows up as the text "null" through string concatenation.
			                	place.formatted_address = mCursor2.getString(mCursor2.getColumnIndex("Street_Address")) 
			                			   	+ " " + mCursor2.getString(mCursor2.getColumnIndex("City"))
			                			   	+ " " + mCursor2.getString(mCursor2.getColumnIndex("State"))
			                			   	+ " " + mCursor2.getString(mCursor2.getColumnIndex("ZIP"));
			                	
			                	place.formatted_phone_number = mCursor2.getString(mCursor2.getColumnIndex("Station_Phone"));
			                	
			                	place.hours = mCursor2.getString(mCursor2.getColumnIndex("Access_Days_Time"));
			                	
			                	place.fuelType = mCursor2.getString(mCursor2.getColumnIndex("Fuel_Type_Code"));
			                				                	
			                	place.reference = mCursor2.getString(mCursor2.getColumnIndex("_id"));
			                
			                	// Shorter form of the address: street and city only.
			                	place.vicinity = mCursor2.getString(mCursor2.getColumnIndex("Street_Address")) 	+ " " 
			                			   	+ mCursor2.getString(mCursor2.getColumnIndex("City"));
			                
			                place.id = mCursor2.getString(mCursor2.getColumnIndex("_id")); //primary row number
			               
			                // The details text depends on the fuel code; codes with no block
			                // below, such as E85, HY, LNG or LPG, get no fuel_type_details here. A
			                // null fuel code throws NullPointerException, which ends the loop
			                // through the outer catch.
			                if(place.fuelType.equals("GAS")) {
			               		//Column GasPumps
			               		String gnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("GasPumps")); 
			               		// A missing pump count is treated as "0", and "0" is shown as
			               		// unknown; "4" gives "Gas Nozzles: 4".
			               		if (gnozzlenum == null) { gnozzlenum = "0"; }			               		
			               		
			               		if (!gnozzlenum.equals("0")) {
			               			place.fuel_type_details = "Gas Nozzles: " + gnozzlenum;			               			
			               		} else {
			               			place.fuel_type_details = "Gas Nozzles: " + "unknown";
			               		}
			               		
			               		 String permgen = mCursor2.getString(mCursor2.getColumnIndex("PermGen"));
			               			
			               			// Only the exact text "1" prints Yes; any other value prints
			               			// No, and a null column throws here.
			               			if (permgen.equals("1") ) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "Yes";
			               			} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "No";
			               			}
			               				
			               		String prewired = mCursor2.getString(mCursor2.getColumnIndex("PreWired"));
			               		
			               		if (prewired.equals("1") ) {
				               	place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "Yes";
			               		} else {
			               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "No";
			               		}
				               		
			               } // end gas
			                   
			                //Diesel
			                if(place.fuelType.equals("DSL")) {
			               		//Column DieselPumps
			               		String dnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("DieselPumps"));
			               		if (dnozzlenum == null) { dnozzlenum = "0"; }
			               		
			               		// Same rule as the gas count: null or "0" shows as unknown.
			               		if (!dnozzlenum.equals("0")) {
				               		place.fuel_type_details = "Diesel Nozzles: " + dnozzlenum;
			               		} else {
			               			place.fuel_type_details = "Diesel Nozzles: " + "unknown";
			               		}
					               	 
			               			String permgen = mCursor2.getString(mCursor2.getColumnIndex("PermGen"));
							                        
			               			if (permgen.equals("1") ) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "Yes";
			               			} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "No";
			               			}
				               			
			               		 String prewired = mCursor2.getString(mCursor2.getColumnIndex("PreWired"));
				               			
				               		if (prewired.equals("1") ) {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "Yes";
				               		} else {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "No";
				               		}
			                } // end dsl
			               
			                //Gas or Diesel
			                if(place.fuelType.equals("GD")) {
			               		//Column GasPumps and DieselPumps
			               		String gnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("GasPumps"));
			               		String dnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("DieselPumps"));
			               		
			               		if (gnozzlenum == null) { gnozzlenum = "0"; }
			               		if (dnozzlenum == null) { dnozzlenum = "0"; }
			               		
			               		// Gas and diesel counts are each shown on their own line, with
			               		// null or "0" shown as unknown.
			               		if (!gnozzlenum.equals("0")) {
			               			place.fuel_type_details = "Gas Nozzles: " + gnozzlenum;
			               		} else {
			               			place.fuel_type_details = "Gas Nozzles: " + "unknown";
			               		}
			               		
			               		if (!dnozzlenum.equals("0")) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Diesel Nozzles: " + dnozzlenum;
			               		} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Diesel Nozzles: " + "unknown";
			               		}
					               
			               		String permgen = mCursor2.getString(mCursor2.getColumnIndex("PermGen"));
							                        
			               			if (permgen.equals("1") ) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "Yes";
			               			} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "No";
			               			}
				               			
			               		 String prewired = mCursor2.getString(mCursor2.getColumnIndex("PreWired"));
				               			
				               		if (prewired.equals("1") ) {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "Yes";
				               		} else {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "No";
				               		}
			               } // end gasd
			               
			                //Gas or E85
			                if(place.fuelType.equals("GE")) {
			               		//Column GasPumps
			               		String gnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("GasPumps"));
			               		if (gnozzlenum == null) { gnozzlenum = "0"; }
			               		
			               		if (!gnozzlenum.equals("0")) {
			               			// Only the gas count is read; the E85 count is always shown as
			               			// unknown.
			               			place.fuel_type_details = "Gas Nozzles: " + gnozzlenum + "\n" + "E85 Nozzles: " + "unknown";
			               		} else {
			               			place.fuel_type_details = "Gas Nozzles: " + "unknown" + "\n" + "E85 Nozzles: " + "unknown";
			               		}
					               	 
			               			String permgen = mCursor2.getString(mCursor2.getColumnIndex("PermGen"));
							                        
			               			if (permgen.equals("1") ) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "Yes";
			               			} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "No";
			               			}
				               			
			               		 String prewired = mCursor2.getString(mCursor2.getColumnIndex("PreWired"));
				               			
				               		if (prewired.equals("1") ) {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "Yes";
				               		} else {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "No";
				               		}
			                } // ge
			               
			                //Diesel or Biodiesel
			                if(place.fuelType.equals("DB")) {
			               		//Column DieselPumps			               		
			               		String dnozzlenum = mCursor2.getString(mCursor2.getColumnIndex("DieselPumps"));
			               		if (dnozzlenum == null) { dnozzlenum = "0"; }
			               		
			               		if (!dnozzlenum.equals("0")) {
			               			place.fuel_type_details = "Diesel Nozzles: " + dnozzlenum;
			               		} else {
			               			place.fuel_type_details = "Diesel Nozzles: " + "unknown";
			               		}
			               		
			               		// The line break goes in before the blends line, so the diesel and
			               		// blends lines are always separate.
			               		place.fuel_type_details = place.fuel_type_details + "\n";
			               		
			               		String blendnum = mCursor2.getString(mCursor2.getColumnIndex("BD_Blends"));
			               		if (blendnum == null) { blendnum = "0"; }
			               		
			               		if (!blendnum.equals("0")) {
			               			place.fuel_type_details = place.fuel_type_details + "Blends Available: " + blendnum;
			               		} else {
			               			place.fuel_type_details = place.fuel_type_details + "Blends Available: " + "unknown";
			               		}
					               	 
			               		String permgen = mCursor2.getString(mCursor2.getColumnIndex("PermGen"));
							                        
			               			if (permgen.equals("1") ) {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "Yes";
			               			} else {
			               			place.fuel_type_details = place.fuel_type_details + "\n" + "Permanent Generator: " + "No";
			               			}
				               			
			               		 String prewired = mCursor2.getString(mCursor2.getColumnIndex("PreWired"));
				               			
				               		if (prewired.equals("1") ) {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "Yes";
				               		} else {
				               		place.fuel_type_details = place.fuel_type_details + "\n" + "Pre-Wired: " + "No";
				               		}
			               } // end db
			               
			                //Biodiesel
			                if(place.fuelType.equals("BD")) {
			               		//Column BD_Blends			               		
			               		String blendnum = mCursor2.getString(mCursor2.getColumnIndex("BD_Blends"));
			               		if (blendnum == null) { blendnum = "0"; }			               		
			               		
			               		// A Biodiesel station gets only the blends line, with no generator
			               		// or pre-wired lines.
			               		if (!blendnum.equals("0")) {
			               			place.fuel_type_details = "Blends Available: " + blendnum;
			               		} else {
			               			place.fuel_type_details = "Blends Available: " + "unknown";
			               		}
			                } //End bd
			               
			                //Natural gas (compressed)
			                if(place.fuelType.equals("CNG")) {
			               		//Columns NG_Fill_Type_Code and NG_PSI
			               		String fillcode = mCursor2.getString(mCursor2.getColumnIndex("NG_Fill_Type_Code"));
			               		String psi = mCursor2.getString(mCursor2.getColumnIndex("NG_PSI"));
			               		if (fillcode == null) { fillcode = "0";}
			               		// Any fill code other than "0" is shown as Fast Fill; a missing
			               		// code counts as "0" and shows as unknown.
			               		if (!fillcode.equals("0")) { fillcode = "Fill type: " + "Fast Fill";}
			               		if (fillcode.equals("0")) { fillcode = "Fill type: " + "unknown";}
			               		
			               		if (psi == null) { psi = "0";}
			               		// Example: "3600" gives "Compression: 3600 PSI"; null or "0" gives
			               		// "Compression: Unknown".
			               		if (!psi.equals("0")) { psi = "Compression: " + psi + " PSI";}
			               		if (psi.equals("0")) { psi = "Compression: " + "Unknown";}
			               		
			               place.fuel_type_details = fillcode + "\n" + psi;
				                }
			               
			                if(place.fuelType.equals("ELEC")) {				               		
			               		//Columns EV_Level1, EV_Level2 and EV_DC_Fast
			               		String LevelOne = mCursor2.getString(mCursor2.getColumnIndex("EV_Level1"));
			               		String LevelTwo = mCursor2.getString(mCursor2.getColumnIndex("EV_Level2"));
			               		String DCFast = mCursor2.getString(mCursor2.getColumnIndex("EV_DC_Fast"));
			               		if (LevelOne == null) { LevelOne = "0";}
			               		// Each charger count that is non-zero is turned into its display
			               		// line; a null or "0" count stays "0" and is left out below.
			               		if (!LevelOne.equals("0")) { LevelOne = "Level 1 chargers: " + LevelOne;}
			               		
			               		if (LevelTwo == null) { LevelTwo = "0";}
			               		if (!LevelTwo.equals("0")) { LevelTwo = "Level 2 chargers: " + LevelTwo;}
			               		
			               		if (DCFast == null) { DCFast = "0";}
			               		if (!DCFast.equals("0")) { DCFast = "DC Fast chargers: " + DCFast;}		               		
			      
			               		String line1 = null;
			               		
			               			// Lines are joined only for non-zero counts. Example: Level 1
			               			// "0", Level 2 "2", DC Fast "1" gives "Level 2 chargers: 2"
			               			// then "DC Fast chargers: 1" on the next line.
			               			if (LevelOne.equals("0") ) {
			               			place.fuel_type_details = null;
			               			} else {
			               				line1 = LevelOne;
			               			}
			               			
			               			if (LevelTwo.equals("0") ) {
			               			place.fuel_type_details = line1;
			               			} else { 
			               				if (!LevelOne.equals("0")) {
			               				place.fuel_type_details = line1 + "\n" + LevelTwo;
			               				} else { place.fuel_type_details = LevelTwo;}
			               			}
			               			
			               			if (!DCFast.equals("0") ) {
				               				place.fuel_type_details = (place.fuel_type_details == null) ? DCFast : place.fuel_type_details + "\n" + DCFast;
				               			}
			                
			                	// With all three counts zero the details become an empty string
			                	// rather than null.
			                	if (place.fuel_type_details == null) {
			                		place.fuel_type_details = "";
			                	}
			                }
			               
			                // Same value as the id set above from the "_id" column.
			                place.id = mCursor2.getString(mCursor2.getColumnIndex("_id"));
			               
			        			// distCase is already non-zero inside this block, so each station
			        			// reaching here is added.
			        			if (distCase != 0) {
			        				places.add(place);
			        		}
			                
			            } //end if distCase != 0
			           } while (mCursor2.moveToNext()); //end do
		        }//end if movetofirst
					// Kept stations are sorted with PlaceDistanceComparator, which gets this
					// activity, and exposed through placesList.results. If none were kept, places
					// and placesList are both null, so readers of placesList must handle null.
					if (places != null && places.size() > 0) {
		                Collections.sort(places, new PlaceDistanceComparator(this));
		                placesList.results = places;
					} else {
						places = null; 
						placesList = null;
					}
		      } else {
		    	  // With no cursor or no rows, places is null while placesList keeps the empty
		    	  // instance made above.
		    	  places = null;
		      }//end if cursor != null
				
		        // The cursor and database are closed after normal completion; an exception before
		        // this point goes to the catch below, which only prints it.
		        if (mCursor2 != null) mCursor2.close();
		        myDbHelper.close();
			} //end try
	        catch (Exception ex) {
	        	ex.printStackTrace();}
	}
	
	@Override
	protected void onDestroy() {
		// Location updates stop whenever the activity pauses or is destroyed, and onResume
		// registers them again, so positions arrive only while it is in the foreground.
		stopLocationUpdates();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		stopLocationUpdates();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Registers again on every resume, matching the removal done in onPause.
		startLocationUpdates();
		
		// The earlier status is kept so that only a change from connected to disconnected triggers
		// the relaunch.
		Boolean prevConnectionStatus = isConnected;
		
		connectionDetector = new ConnectionDetector(getApplicationContext());
        isConnected = connectionDetector.isConnectingToInternet();
		
		//restart the activity if the connection was lost
		if (!isConnected && prevConnectionStatus) {
			// The activity is relaunched with its own intent; finish() does not leave this method,
			// so the checks below still run on the finishing instance.
			Intent intent = getIntent();
	        stopLocationUpdates();
	        finish();
	        startActivity(intent);
		}	
		
		// Favourites rules: relaunch when favourite-only mode changed, or when the saved
		// favourites text differs from the one recorded while the mode is "Yes".
		Boolean restartAct = false;
		
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	String prefs = preferences.getString("prefFavorites", null);
    	String prefOnly = preferences.getString("prefFavoriteOnly", "No");
    	
    	if (favorites != null && prefs != null) {
    		if (favorites.equals(prefs)) {
    			restartAct = false;
    		} else {
    			if (prefOnly.equals("Yes")) {
    				restartAct = true; }
    		}
    	}
    		
    		// A change of favourite-only mode relaunches the activity whichever way it changed.
    		if (favoriteOnly != null && prefOnly != null) {
    			if (!favoriteOnly.equals(prefOnly)) {
    				restartAct = true;
    			}
    		}
    		
    		if (favorites != null && prefs != null) {
    			if (!favorites.equals(prefs) && prefOnly.equals("Yes")) {
    				restartAct = true;
    			}
    		}		
    		
    	if (restartAct) {
			// The fields take the stored values; startActivity starts a new instance, which reads
			// the preferences again in its own onCreate.
			favoriteOnly = prefOnly;
			favorites = preferences.getString("prefFavorites", null);
	        Intent intent = getIntent();
	        finish();
	        startActivity(intent);	
	        
	        searchRadius = preferences.getString("prefSearchRadius", null);
	    	searchFuel = preferences.getString("prefSearchFuel", null);
	    	searchGenerator = preferences.getString("prefSearchGen", null);
	    	searchPrewired = preferences.getString("prefSearchPrewired", null);
    	}
		
    	
    	// The settings comparison is skipped on the first resume after onCreate. firstResume is
    	// cleared only by SettingsButtonListener.
    	if (!firstResume) {
	    	// Read with null defaults, so an unsaved preference never counts as a change; an
	    	// unsaved fuel setting stays null here while getData records "Gasoline".
	    	String prefsradius = preferences.getString("prefSearchRadius", null);
	    	String prefsfuel = preferences.getString("prefSearchFuel", null);
	    	String prefsgen = preferences.getString("prefSearchGen", null);
	    	String prefsprewired = preferences.getString("prefSearchPrewired", null);
    	
    		// When no fuel setting is recorded, any saved fuel preference triggers a reload,
    		// together with the radius, generator and pre-wired checks.
    		if (searchFuel == null) {
    			if (prefsradius != null || prefsfuel != null || prefsgen != null || prefsprewired != null) {
	    			if (prefsradius != null && searchRadius == null) { restartAct = true; }
		    		if (searchRadius != null && prefsradius != null) {
		    			if (!searchRadius.equals(prefsradius)) { restartAct = true; }
	    			}
	    			if (prefsfuel != null && searchFuel == null) { restartAct = true; }
	    			if (prefsgen != null && searchGenerator == null) { restartAct = true; }
	    			if (searchGenerator != null && prefsgen != null) {
		    			if (!searchGenerator.equals(prefsgen)) { restartAct = true; }
	    			}
	    			if (prefsprewired != null && searchPrewired == null) { restartAct = true; }
	    			if (searchPrewired != null && prefsprewired != null) {
		    			if (!searchPrewired.equals(prefsprewired)) { restartAct = true; }
	    			}
		    		if (restartAct) {	    	    	
		    	    	searchRadius = preferences.getString("prefSearchRadius", null);
		    	    	searchFuel = preferences.getString("prefSearchFuel", null);
		    	    	searchGenerator = preferences.getString("prefSearchGen", null);
		    	    	searchPrewired = preferences.getString("prefSearchPrewired", null);

						// The reload runs the same task choice as onCreate without restarting the
						// activity, after the fields are updated so the next resume compares
						// against the new values.
						if (sdkVersion >= 14) {
							new StartupDataTask(MainSplashActivity.this).execute();
						} else {
							new StationLoadTask(MainSplashActivity.this).execute();
						}
		    		}
    			}
    		} else { 
    			// Each setting triggers a reload when it is saved but not recorded, or when both
    			// exist and differ. Example: searchRadius "5" with a saved radius "10" reloads the
    			// stations.
    			if (prefsradius != null || prefsfuel != null || prefsgen != null || prefsprewired != null) {
	    			if (prefsradius != null && searchRadius == null) { restartAct = true; }
    			}
	    		if (searchRadius != null && prefsradius != null) {
	    			if (!searchRadius.equals(prefsradius)) { restartAct = true; }
    			}
    			if (prefsfuel != null && searchFuel == null) { restartAct = true; }
    			if (searchFuel != null && prefsfuel != null) {
	    			if (!searchFuel.equals(prefsfuel)) { restartAct = true; }
    			}
    			if (prefsgen != null && searchGenerator == null) { restartAct = true; }
    			if (searchGenerator != null && prefsgen != null) {
	    			if (!searchGenerator.equals(prefsgen)) { restartAct = true; }
    			}
    			if (prefsprewired != null && searchPrewired == null) { restartAct = true; }
    			if (searchPrewired != null && prefsprewired != null) {
	    			if (!searchPrewired.equals(prefsprewired)) { restartAct = true; }
    			}
	    		if (restartAct) {	    	    	
	    	    	searchRadius = preferences.getString("prefSearchRadius", null);
	    	    	searchFuel = preferences.getString("prefSearchFuel", null);
	    	    	searchGenerator = preferences.getString("prefSearchGen", null);
	    	    	searchPrewired = preferences.getString("prefSearchPrewired", null);

					if (sdkVersion >= 14) {
						new StartupDataTask(MainSplashActivity.this).execute();
					} else {
						new StationLoadTask(MainSplashActivity.this).execute();
					}
	    		}
    		}
		}
		
		// super.onResume() runs after the checks; Android requires the call before this method
		// returns.
		super.onResume();
	}
    
    	@Override
    	public void onLocationChanged(Location location) {
    		
    		// The old coordinates are kept as text before being overwritten; before any fix they
    		// read "0.0".
    		previousLatitude = String.valueOf(lastLatitude);
    		previousLongitude = String.valueOf(lastLongitude);
    		
    		lastLatitude = location.getLatitude();
    		lastLongitude = location.getLongitude();   		
    		
    		bearing = location.getBearing();
    		
			// Both branches set 160, so the threshold is fixed after the first update.
			if (threshold == 0) {
				threshold = 160;}
			else {
				threshold = 160;
			}
			
			// Each update adds 10. From the 16th update on, counter has reached 160 and elapsed
			// grows; at the 49th update counter reaches 490, passes 480, both counters reset and
			// the activity is relaunched.
			counter += 10;
			if (counter >= threshold) {
				elapsed += counter;
				// restart the activity after enough location updates
				if (counter > 480) {
					counter = 0;
					elapsed = 0;
					Intent intent = getIntent();
					stopLocationUpdates();
					finish();
					startActivity(intent);
				}
			}
    	}
    	
    	@Override
    	public void onProviderDisabled(final String provider) {
    	}
    	@Override
    	public void onProviderEnabled(final String provider) {
    	}
    	@Override
    	public void onStatusChanged(final String s, final int i, final Bundle b) {
    	}
    	
	private void startLocationUpdates() {
		// GPS updates with a minimum interval of 0 ms and a minimum move of 10 metres, so each
		// callback normally follows at least 10 metres of movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 10, this);
		
		 // getting GPS status
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
        // getting network status
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        
        // locationAvailable is only ever set to true here, never back to false, so it stays true
        // once either provider was enabled at any start.
        if (gpsEnabled || networkEnabled) {
            this.locationAvailable = true;
        }
        
        if (locationManager != null) {
            // A last known GPS fix takes precedence; the network provider is registered and read
            // only when no GPS fix exists and the network provider is enabled, after which both
            // providers may deliver to this listener.
            lastLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                lastLatitude = lastLocation.getLatitude();
                lastLongitude = lastLocation.getLongitude();    	
			}
            else if(networkEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0,
						10, this);
                lastLocation = locationManager
		                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastLocation != null) {
                
                lastLatitude = lastLocation.getLatitude();
                lastLongitude = lastLocation.getLongitude();
				}
            }  
        }
	}
	
	/**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */			
    private void stopLocationUpdates(){
        if(locationManager != null){
        	// removeUpdates(this) cancels every provider registration made for this listener, GPS
        	// and network alike.
        	locationManager.removeUpdates(this);
        }		
    }
    
    /**
     * Same effect as stopLocationUpdates, but public.
     */
    public void stopUsingGPS(){
        if(locationManager != null){
        	locationManager.removeUpdates(this);
        }		
    }

    public double getLatitude(){
        // When lastLocation is set its latitude takes precedence and overwrites the value set by
        // onLocationChanged; without any fix the result is 0.0.
        if(lastLocation != null){
            lastLatitude = lastLocation.getLatitude();
        }                
        return lastLatitude;
    }
    
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
	        
        // Same precedence as getLatitude; 0.0 when no fix was ever received.
        if(lastLocation != null){
                lastLongitude = lastLocation.getLongitude();
        }
        return lastLongitude;
    }
  
    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        // True once GPS or network was reported enabled in any call to startLocationUpdates.
        return this.locationAvailable;
    }
  
    boolean gpsEnabled                 = false;
    boolean networkEnabled             = false;
    boolean locationAvailable                = false;
       
    /**
     * lastLocation is set only in startLocationUpdates; lastLatitude and lastLongitude default to
     * 0.0 until a fix arrives.
     */
    Location lastLocation                    = null;
	double lastLatitude;
	double lastLongitude;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
            // Back stops location updates and finishes this activity; returning true consumes the
            // key so the default back handling does not also run.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	stopLocationUpdates();
            	finish();
                // close the activity on back press
                return true;
            
            } else {
                return super.onKeyDown(keyCode, msg);
            }
    }
    
}
