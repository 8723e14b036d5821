/*
 * Shows fuel station records from a local database, filtered by the user's search preferences,
 * with each station's distance taken from the latest location fix or, without one, from
 * coordinates passed in the launching intent. onCreate reads preferences, starts location updates
 * through showLastLocation, checks connectivity and location availability, then starts
 * LoadDataTask and wires click listeners on the map image, search button and result list. getData
 * queries DataBaseHelper, computes each station's distance in miles, keeps those inside the
 * radius, sorts them and stores them in places and placeResults. onLocationChanged counts travel
 * in 160 m steps: once updateDistance is reached it reloads through LoadDataTask, and otherwise it
 * starts InitPlacesTask after each counted step while a list exists. onResume compares current
 * preferences with saved snapshots and reloads on any change, while onPause, onDestroy and the
 * back key stop location updates.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionModeClickListener;
import unnamed.LoadFormClickListener;
import unnamed.PlaceItemClickListener;
import unnamed.DistanceComparator;
import unnamed.GpsStatusListener;
import unnamed.LoadDataTask;
import unnamed.InitPlacesTask;

/**
 * Registered as its own LocationListener, so every GPS or network fix requested in
 * showLastLocation arrives in onLocationChanged until removeLocationUpdates unregisters it on
 * pause, destroy or back.
 */
public class MainActivity extends SherlockActivity implements LocationListener {

	protected static final long GPS_UPDATE_TIME_INTERVAL = 2000;
	
	public static String KEY_REFERENCE = "reference";
    public static String KEY_NAME = "name";
    public static String KEY_VICINITY = "vicinity";
    public static String KEY_DISTANCE = "distance";
    /**
     * Preference snapshots read in onCreate; onResume compares fresh values with favoriteOnly and
     * favorites to decide whether to reload, and getData passes favorites to the query only when
     * favoriteOnly is "Yes".
     */
    String orientation;
    String favoriteOnly;
    String favorites;
    /**
     * Latest coordinates, overwritten by showLastLocation, onLocationChanged and the
     * getLatitude/getLongitude getters; they stay 0.0 until one of those finds a location.
     */
    double latitude;
    double longitude;
    private GpsStatusListener gpsListener;
    private TextView infoText;
    private Float bearing;
    public ActionMode actionMode;
    ConnectionDetector connectionDetector;
    public List<Place2> places;
    protected LocationManager locationManager;
    Button searchButton ;
	ImageView mapImage;
    public ProgressDialog progressDialog;
    public ListView resultsList;
    public PlacesList2 placeResults;
	Boolean changed=false;
	public String savedRadius=null;
	public String savedFuel=null;
	public String savedGeneral=null;
	public String savedPrewired=null;
	
    Boolean connected = false;
    /**
     * True only when the Maps package is installed and targets SDK 14 or later; set once in
     * onCreate.
     */
    public Boolean mapsInstalled=false;
    /**
     * Miles, reset to 0.0 at the start of every getData run and then lowered while rows are
     * filtered.
     */
    public Double closestDistance = 0.0;

	public AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Meters of travel between full reloads; onLocationChanged adds 160 per counted step, so a
     * reload comes after ten steps. Shown in feet as (updateDistance - distanceTravelled) *
     * 3.28029832, which is 5248.48 feet before any travel.
     */
    private int updateDistance = 1600; 
    private int distanceTravelled = 0; 
    private int distanceOffset = 0; 
    public Boolean loading=false;
    /**
     * SystemClock.elapsedRealtime() of the latest non-null fix, in milliseconds since boot, so it
     * is unaffected by wall-clock changes.
     */
    public Long lastFixTime = null;
	/**
	 * Latest fix from onLocationChanged; while it is null, getData measures distances from
	 * userLatitude and userLongitude instead.
	 */
	public Location currentLocation = null; 
	/**
	 * Start point of the current 160 m step; null between steps and taken from the previous fix
	 * when a new step begins.
	 */
	Location anchorLocation = null;
	String latitudeText = null;
	String longitudeText = null;
	/**
	 * Coordinates parsed from the launching intent in onCreate and refreshed through
	 * getLatitude/getLongitude after each counted step.
	 */
	public Double userLatitude = null; 
	public Double userLongitude = null; 
	/**
	 * While true, onResume skips comparing the search preferences with the saved snapshots.
	 */
	public Boolean initialLoad=true;
	Boolean searchPending=false;
	public ArrayList<HashMap<String, String>> resultMaps = new ArrayList<HashMap<String, String>>();
    ArrayList<List<Place2>> placeGroups = new ArrayList<List<Place2>>();
	public int sdkVersion = Build.VERSION.SDK_INT;
	PowerManager powerManager;
	
	boolean gpsEnabled=false;
	boolean networkEnabled=false;
	/**
	 * Set true by showLastLocation when GPS or network is enabled, and read by canGetLocation.
	 */
	boolean locationAvailable=false;
	public Location lastKnownLocation=null;
	/**
	 * Set true by getData when it produced a non-empty list, and by onLocationChanged each time a
	 * 160 m step is counted; in the latter case it makes the next branch start InitPlacesTask.
	 */
	Boolean resultsChanged = false;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // If the screen is off the activity is finished, but finish() only schedules the close,
		 // so the rest of onCreate still runs.
		 powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		 if (!powerManager.isScreenOn()){
			 finish();
		 }
		 Intent intent = getIntent();
		// Get the default shared preferences:
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		orientation = defaultPreferences.getString("prefOrientation", "Portrait"); 
		favoriteOnly = defaultPreferences.getString("prefFavoriteOnly", "No"); 
		favorites = defaultPreferences.getString("prefFavorites", null);  
		
		// Theme and the no-title feature are applied before setContentView, since window features
		// cannot be requested once content has been added.
		setTheme(R.style.ListTheme);
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// Set the default orientation:
		if ( orientation.equals("Portrait")) {
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
		  // Any stored value other than "Portrait" selects landscape.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.activity_main);

		infoText = (TextView) findViewById(R.id.infoText);

		locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		placeResults = new PlacesList2();
		
		// Display the last location:
		showLastLocation();

        gpsListener = new GpsStatusListener(this);
		locationManager.addGpsStatusListener(gpsListener);
        // The listener's first-fix handling is invoked directly once, without waiting for a real
        // GPS event.
        gpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		// Internet connection detector
        connectionDetector = new ConnectionDetector(getApplicationContext());
        connected = connectionDetector.isConnectingToInternet();
        
        // Without a connection only the alert is shown; the list, map image and search button are
        // not set up, so their fields stay null.
        if (!connected) {
        	 alertDialogManager.showAlertDialog(MainActivity.this, "Internet Connection Error",
                     "Please connect to working Internet connection", false);
        }  else {
        	
        	try {
        	// Looks up the Maps app; the NameNotFoundException raised when it is absent is
        	// swallowed, leaving mapsInstalled false.
        	ApplicationInfo info= getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
        	int versionSDK = info.targetSdkVersion;
        	if (versionSDK >= 14) {
        		mapsInstalled = true;
        	}
        	} catch(PackageManager.NameNotFoundException e) {
                }
        	
        	// Relies on showLastLocation having run above, which sets locationAvailable when GPS
        	// or network is enabled. With neither, updates are dropped and the activity closes.
        	if (canGetLocation() == false ) {
        		
        		 // ask user to enable GPS/network in settings
                alertDialogManager.showAlertDialog(MainActivity.this, "GPS Status",
                        "Couldn't get location information. Please enable GPS", false);
                
        		removeLocationUpdates();
        		finish();
        	} else {  
        		
				resultsList = (ListView) findViewById(R.id.resultsList);

				// The launching intent must carry user_latitude and user_longitude as decimal
				// strings; a missing extra makes Double.parseDouble throw NullPointerException and
				// a malformed one NumberFormatException.
				latitudeText = intent.getStringExtra("user_latitude");
			    longitudeText = intent.getStringExtra("user_longitude");
				userLatitude = Double.parseDouble(latitudeText);
			    userLongitude = Double.parseDouble(longitudeText);
			    // Both result holders are cleared before the background load starts; getData
			    // rebuilds them.
			    placeResults = null;
			    places = null;
				LoadDataTask loadData = new LoadDataTask(this);
				//execute the task
				loadData.execute(); 
				
				mapImage = (ImageView) findViewById(R.id.selectCurrentMap);
				mapImage.setVisibility(View.VISIBLE);
				mapImage.setOnClickListener(new ActionModeClickListener(this));
				
				searchButton = (Button) findViewById(R.id.searchButton);
				searchButton.setOnClickListener(new LoadFormClickListener(this));
				
				/*
				 * ResultsList Click Action
				 * */
				resultsList.setOnItemClickListener(new PlaceItemClickListener(this));
			}
        	
        }
        
	}
	
	/**
	 * Rebuilds places and placeResults from the database: reads the search preferences, turns them
	 * into query codes, fetches matching rows, computes each row's distance in miles, keeps rows
	 * inside the radius and sorts the kept ones.
	 */
	public void getData() {
		closestDistance = 0.0;
		if (places != null) {
			// Clear ListView
				places = null;
				resultsChanged = false;
			}
		
		DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext());
		
		try { 
			 // An IOException here is rethrown as an Error, which propagates out of getData
			 // because the later handler catches only Exception.
			 myDbHelper.createDataBase();
		 	} catch (IOException ioe) {
		 		throw new Error("Unable to create database");
		 	}
		 	
		 	try {
		 		// A SQLException is rethrown and caught at once, so it is only printed and
		 		// execution continues to the query.
		 		myDbHelper.openDataBase();
		 		} catch(SQLException sqle){
		 			try {
						throw sqle;
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
		 	}  
		 	
	       try{ 
		     SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		     
		 	// Defaults apply when a preference was never saved: Gasoline, a 5 mile radius, and Any
		 	// for both yes/no filters.
		 	String fuel = defaultPreferences.getString("prefSearchFuel", "Gasoline");  
		 	String radius = defaultPreferences.getString("prefSearchRadius", "5");  
		 	String general = defaultPreferences.getString("prefSearchGen", "Any");  
		 	String prewired = defaultPreferences.getString("prefSearchPrewired", "Any"); 
		 	String fuelCode= null;
		 	String typeCode= null;
		 	String wiredCode= null;
		 	
		 	// Any, or a value matching none of the prefixes, leaves typeCode null; Yes gives "1"
		 	// and No gives "0". The prewired filter below maps the same way into wiredCode.
		 	if (general == null) {
		 		typeCode= null;
		 	} else {
		 		if (general.startsWith("Any")) {
		 			typeCode=null;	
		 			}
		 		if (general.startsWith("Yes")) {
		 			typeCode = "1";
		 			}
		 		if (general.startsWith("No")) {
		 			typeCode = "0";
		 			}
		 	}
		 	
		 	if (prewired == null) {
		 		wiredCode= null;
		 	} else {
		 		if (prewired.startsWith("Any")) {
		 			wiredCode=null;
		 			}
		 		if (prewired.startsWith("Yes")) {
		 			wiredCode = "1";
		 			}
		 		if (prewired.startsWith("No")) {
		 			wiredCode = "0";
		 			}
		 	}
		 	
		 	// Every prefix test runs, so a later match overrides an earlier one: "Gasoline or ..."
		 	// first matches Gasoline (GAS) and then becomes GE, and "Diesel or ..." goes from DSL
		 	// to DB. "All" gives an empty code and also clears the type and prewired codes; a
		 	// value matching no prefix leaves fuelCode null.
		 	if (fuel == null) {
		 		fuelCode = "GAS";
		 	} else {
		 		if (fuel.startsWith("All")) {
		 			fuelCode="";
		 			typeCode=null;
		 			wiredCode = null;
		 			}
		 		if (fuel.startsWith("Any")) {
		 			fuelCode="GAS";	
		 			}
		 		if (fuel.startsWith("Gasoline")) {
		 			fuelCode = "GAS";
		 			}
		 		if (fuel.startsWith("Gasoline or ")) {
		 			fuelCode="GE";
		 			}
		 		if (fuel.startsWith("Diesel")) {
		 			fuelCode="DSL";
		 			}
		 		if (fuel.startsWith("Diesel or")) {
		 			fuelCode="DB";
		 			}
		 		if (fuel.startsWith("Bio")) {
		 			fuelCode="BD";
		 			}
		 		if (fuel.startsWith("E85")) {
		 			fuelCode="E85";
		 			}
		 		if (fuel.startsWith("Comp")) {
		 			fuelCode="CNG";
		 			}
		 		if (fuel.startsWith("Elec")) {
		 			fuelCode="ELEC";
		 			}
		 		if (fuel.startsWith("Hyd")) {
		 			fuelCode="HY";
		 			}
		 		if (fuel.startsWith("Liquefied Natural")) {
		 			fuelCode="LNG";
		 			}
		 		if (fuel.startsWith("Liquefied Pet")) {
		 			fuelCode="LPG";
		 			}
		 	}

		 	  String favsOnly = null;
	          // favsOnly stays null unless favorite-only is "Yes" and a favorites list is saved.
	          if (favoriteOnly.equals("Yes") && (favorites != null) ) {
	          	favsOnly = favorites;
	         } 
		 	
		 	// Radius is in miles: null or "All" become 100, anything else goes through
		 	// Integer.parseInt, so a non-numeric value throws into the outer catch and yields no
		 	// results.
		 	int range=0;
		 	if (radius == null) {
		 		range = 100;
		 	} else if (radius.equals("All")) {
		 		range = 100;
		 	} else {
		 		range = Integer.parseInt(radius);
		 	}
		 	
		 Cursor c=null;
		 try {
		 // A SQLException from fetch is printed and c stays null, which falls through to the
		 // no-rows branch below.
		 c = myDbHelper.fetch(favsOnly, fuelCode, typeCode, wiredCode);
		 } catch (SQLException sqle) {
			 sqle.printStackTrace(); 
		 }
		 
		    placeResults = new PlacesList2();
		    places = new ArrayList<Place2>();
		 
		 // An empty or missing cursor leaves places null, while placeResults keeps the fresh empty
		 // PlacesList2 created just above.
		 if ((c != null) && (c.getCount() > 0)){
		
			 if ( c.moveToFirst() ) {

				do {
			        Place2 place = new Place2();
					Double newLatitude=null;
					Double newLongitude=null;
					float[] myResults = null;
					
					// Latitude and Longitude are stored as text and parsed here; a null or
					// malformed value throws into the outer catch, ending the whole load.
					String xlatitude = c.getString(c.getColumnIndex("Latitude"));  
					String xlongitude = c.getString(c.getColumnIndex("Longitude"));
					newLatitude = Double.parseDouble(xlatitude);
					newLongitude = Double.parseDouble(xlongitude);
					if ( (newLatitude != null) && (newLongitude != null) ) {
					     place.lat2 = newLatitude;
					     place.lng2 = newLongitude;
					}
					
					Double miles=null;
					// With a live fix, Location.distanceBetween puts meters in myResults[0];
					// dividing by 1609.344 gives miles, so 8046.72 m becomes 5.000.
					if (currentLocation != null ){
						myResults = new float[5];
						Location.distanceBetween(
							    place.lat2,
							    place.lng2,
							    currentLocation.getLatitude(),
							    currentLocation.getLongitude(), 
							    myResults);
							    
							float m2 = (float) (myResults[0] / 1609.344);  //meters to miles
							miles = (double) m2;
					        
							 // Stored as text with three decimals here, and with two in the branch
							 // that has no fix.
							 place.distance_my_location = String.format("%.3f", m2);
					}  else { //use user selected location ... userLatitude
						
						  // Without a fix, the haversine formula measures from the intent
						  // coordinates on an Earth radius of 3958.756 miles. For points one
						  // degree of latitude apart, a = sin²(0.0087266) ≈ 7.615e-5 and
						  // centralAngle ≈ 0.0174533 rad, giving about 69.09 miles. Math.min keeps
						  // the asin argument at most 1 against rounding.
						  double dLatitude=Math.toRadians(place.lat2-userLatitude);
				        double dLongitude=Math.toRadians(place.lng2-userLongitude);
				        double a=Math.sin(dLatitude/2)*Math.sin(dLatitude/2)+
		            Math.cos(Math.toRadians(userLatitude))*Math.cos(Math.toRadians(place.lat2))*
		            Math.sin(dLongitude/2)*Math.sin(dLongitude/2);
				        double centralAngle=2*Math.asin(Math.min(1,Math.sqrt(Double.valueOf(a))));
						miles = 3958.756 * centralAngle; //earth radius in miles
                        temp_format:
                        place.distance_my_location = String.format("%.2f", miles);
					}
			        
		        //if the station's distance meets the user's radius filter setting, add to list
				Boolean show = false;
				// Stations beyond the radius are never listed; the nearest of them is kept for the
				// "No Records" dialog. Within it, only the radius values 2, 5, 10, 20, 50 and 100
				// set show, so any other number lists nothing. closestDistance treats 0.0 as not
				// yet set.
				if (miles > range) {
					show = false;
					if (closestDistance == 0.0 || miles < closestDistance) {
						closestDistance = miles;
					}
				} else {
				if (range == 2) {
					if (miles <= 2) {
						show = true;
					} else {
						show = false;
					}
					if (show == false) {
						  if (closestDistance == 0.0) {
							  closestDistance = miles;
							} else {
								if (miles < closestDistance) {
									closestDistance = miles;
								}
							}
					  }  
				}	
				if (range == 5 ) {
					if (show == false && miles <= 5) {
						  show = true;
					 } 
					if (show == false) {
						  if (closestDistance == 0.0) {
							  closestDistance = miles;
							} else {
								if (miles < closestDistance) {
									closestDistance = miles;
								}
							}
					  }
				}	
				if (range == 10 ) {
					if (show == false && miles <= 10) {
						  show = true;
					 } 
						if (show == true) {
							  if (closestDistance == 0.0) {
								  closestDistance = miles;
								} else {
									if (miles < closestDistance) {
										closestDistance = miles;
									}
								}
						  }  
			    }	
			    if (range == 20 ) {
			    	if (show == false && miles <= 20) {
						  show = true;
					 } 
						if (show == true) {
							  if (closestDistance == 0.0) {
								  closestDistance = miles;
								} else {
									if (miles < closestDistance) {
										closestDistance = miles;
									}
								}
						  }
				}
			    if (range == 50 ) {
			    	if (show == false && miles <= 50) {
						  show = true;
					 }
						if (show == true) {
							  if (closestDistance == 0.0) {
								  closestDistance = miles;
								} else {
									if (miles < closestDistance) {
										closestDistance = miles;
									}
								}
						  }
				}
				if (range == 100 ) {
					if (show == false && miles <= 100) {
						  show = true;
					 } 
						if (show == false) {
							  if (closestDistance == 0.0) {
								  closestDistance = miles;
								} else {
									if (miles < closestDistance) {
										closestDistance = miles;
									}
								}
						  }
				}
			    // Only listed stations get their descriptive columns read; a row that is not
			    // listed is dropped with just its coordinates and distance filled in.
			    if (show == true) {
			    	//build the fields for place:

			        place.name = c.getString(c.getColumnIndex("Station_Name"));

					// String concatenation renders a null column as the text null.
					String addr2 = c
							.getString(c.getColumnIndex("Street_Address"))
							+ " "
							+ c.getString(c.getColumnIndex("City"))
							+ " "
							+ c.getString(c.getColumnIndex("State"))
							+ " "
							+ c.getString(c.getColumnIndex("ZIP"))
							+ " "
							+ c.getString(c.getColumnIndex("Plus4"));

					place.formatted_address = addr2;
					
					place.formatted_phone_number = c.getString(c
							.getColumnIndex("Station_Phone"));

					place.hours = c.getString(c
							.getColumnIndex("Access_Days_Time"));

					place.fuelType = c.getString(c
							.getColumnIndex("Fuel_Type_Code"));
					place.reference = c.getString(c.getColumnIndex("_id")); // used for map and resultsList selections

					place.vicinity = c.getString(c
							.getColumnIndex("Street_Address"))
							+ " " + c.getString(c.getColumnIndex("City"));

					// id and reference both hold the row's _id.
					place.id = c.getString(c.getColumnIndex("_id")); 

					place.recLastConfirmed = c.getString((c
							.getColumnIndex("Date_Last_Confirmed")));

			        places.add(place);
			    }  //END SHOW
			    } //END IF RANGE
				
			} while ( c.moveToNext() ); 
			}		
			
			// A non-empty list is sorted with DistanceComparator and published through
			// placeResults.results with resultsChanged set; an empty one leaves places and
			// placeResults.results null.
			if ((places != null) && (places.size() > 0)) {

			Collections.sort(places, new DistanceComparator(this));
			placeResults.results = places; 
			resultsChanged = true;
			}  else {
				placeResults.results = null;
				resultsChanged = false;
				places = null;
			}   
			
		 } else { 
			 places = null; 
		 }
		 if (c != null) c.close();
		 myDbHelper.close();
		 
	        } 
	      catch (Exception e1) {
	    	 // Any runtime failure after the database is opened lands here, discarding rows
	    	 // gathered so far.
	    	 e1.printStackTrace();
	    	 places = null; 
	    	 placeResults = new PlacesList2();
	    	 resultsChanged = false;
	     }
	  }
	
	@Override
	protected void onDestroy() {
		removeLocationUpdates(); //prevent battery drain when app is closed
		super.onDestroy();
		
	}
	
	@Override 
    protected void onPause() { 
		removeLocationUpdates(); //prevent battery drain when app is closed
        super.onPause(); 
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

	@Override
	protected void onResume() {
		// As in onCreate, an off screen finishes the activity, though the remaining checks still
		// run.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    if (!powerManager.isScreenOn()){
			 finish();
		 }
		
		 // Re-registers for location updates, which onPause removed.
		 showLastLocation();
	    // This local hides the field of the same name, so only the local decides the reloads
	    // below.
	    Boolean changed = false;
	    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this); 
	    String newFavorites = defaultPreferences.getString("prefFavorites", null);
	    String newFavoriteOnly = defaultPreferences.getString("prefFavoriteOnly", "No");
	    
	  //check that favs have changed:
	    if ( (favorites != null) && (newFavorites != null) ) {
	    	if (!favorites.equals(newFavorites) && newFavoriteOnly.equals("Yes")) {
			  changed=true;
	    	}
	    }
	    	// A change of the favorite-only setting always counts; a change in the favorites list
	    	// counts only while favorite-only is Yes and only when both old and new lists are
	    	// non-null.
	    	if ( (favoriteOnly != null) && (newFavoriteOnly != null) ) {
	    		if (!favoriteOnly.equals(newFavoriteOnly)) {
	    			changed=true;
	    		}
	    	}
	    	if ( (favorites != null) && (newFavorites != null) ) {
		    	if (!favorites.equals(newFavorites) && newFavoriteOnly.equals("Yes")) {
				  changed=true;
		    	}
	    	}
	    	
	    	// After a reload the current search preferences are copied into the saved snapshots,
	    	// which later comparisons use as the baseline.
	    	if (changed) {
	    		favoriteOnly = newFavoriteOnly;
	    		favorites = defaultPreferences.getString("prefFavorites", null);
	    		
	    		LoadDataTask loadData = new LoadDataTask(this);
	    		//execute the task
	    		loadData.execute(); 
	    		
	    		savedRadius = defaultPreferences.getString("prefSearchRadius", null);
	    		savedFuel = defaultPreferences.getString("prefSearchFuel", null);
	    		savedGeneral = defaultPreferences.getString("prefSearchGen", null);
	    		savedPrewired = defaultPreferences.getString("prefSearchPrewired", null);
	    	}
		
	    	 // A snapshot that is null while the preference now has a value counts as a change, as
	    	 // does a differing value.
	    	 if (!initialLoad) {
	    	 String newRadius = defaultPreferences.getString("prefSearchRadius", null);
	    	 String newFuel = defaultPreferences.getString("prefSearchFuel", null);
	    	 String newGeneral = defaultPreferences.getString("prefSearchGen", null);
	    	 String newPrewired = defaultPreferences.getString("prefSearchPrewired", null);
	    	 
	         // With no saved fuel snapshot, any stored fuel preference counts as a change; if no
	         // search preference is stored at all, nothing is compared.
	         if (savedFuel == null ) {
	        	 if ( (newRadius!= null) || (newFuel != null) || (newGeneral != null) || (newPrewired != null) ) {
	        		 if ( (newRadius != null) && (savedRadius == null) ) {
	    	        		changed = true;
	    	        	}
	    	       
	    	        if ( (savedRadius != null) && (newRadius != null) ) {
	    	    	    if (!savedRadius.equals(newRadius) ) {
	    	    			changed=true;
	    	    	    }
	    	        }
	    	      
	    	        if ( (newFuel != null) && (savedFuel == null) ) {
	    	        		changed = true;
	    	        	}
	    	       
	    	        if ( (newGeneral != null) && (savedGeneral == null) ) {
	    	        		changed = true;
	    	        	}
	    	        
	    	        if ( (savedGeneral != null) && (newGeneral != null) ) {
	    	    	    if (!savedGeneral.equals(newGeneral) ) {
	    	    			changed=true;
	    	    	    }
	    	        }
	    	        
	    	        if ( (newPrewired != null) && (savedPrewired == null) ) {
	    	        		changed = true;
	    	        	}
	    	        				
	    	        if ( (savedPrewired != null) && (newPrewired != null) ) {
	    	    	    if (!savedPrewired.equals(newPrewired) ) {
	    	    			changed=true;
	    	    	    }
	    	        }
	    	        
	    	        if (changed) {
	    	        	favoriteOnly = newFavoriteOnly;
	    	        	favorites = defaultPreferences.getString("prefFavorites", null);
	    	        	
	    	        	LoadDataTask loadData = new LoadDataTask(this);
	    				//execute the task
	    				loadData.execute();
	    				
	    				savedRadius = defaultPreferences.getString("prefSearchRadius", null);
	    				savedFuel = defaultPreferences.getString("prefSearchFuel", null);
	    				savedGeneral = defaultPreferences.getString("prefSearchGen", null);
	    				savedPrewired = defaultPreferences.getString("prefSearchPrewired", null);
	    	        }
	        	  }
	         } 
	         
	         else {
	        	  
	        	  // With a fuel snapshot present, each of the four search preferences is checked
	        	  // against its own snapshot.
	        	  if ( (newRadius != null) && (savedRadius == null) ) {
		        		changed = true;
		        	}
		       
		        if ( (savedRadius != null) && (newRadius != null) ) {
		    	    if (!savedRadius.equals(newRadius) ) {
		    			changed=true;
		    	    }
		        }
		      
		        if ( (newFuel != null) && (savedFuel == null) ) {
		        		changed = true;
		        	}
		        
		        if ( (savedFuel != null) && (newFuel != null) ) {
		    	    if (!savedFuel.equals(newFuel) ) {
		    			changed=true;
		    	    }
		        }
		       
		        if ( (newGeneral != null) && (savedGeneral == null) ) {
		        		changed = true;
		        	}
		       
		        if ( (savedGeneral != null) && (newGeneral != null) ) {
		    	    if (!savedGeneral.equals(newGeneral) ) {
		    			changed=true;
		    	    }
		        }
		        
		        if ( (newPrewired != null) && (savedPrewired == null) ) {
		        		changed = true;
		        	}
		        				
		        if ( (savedPrewired != null) && (newPrewired != null) ) {
		    	    if (!savedPrewired.equals(newPrewired) ) {
		    			changed=true;
		    	    }
		        }
		        
		        if (changed) {
		        	favoriteOnly = newFavoriteOnly;
		        	favorites = defaultPreferences.getString("prefFavorites", null);
		        	
		          LoadDataTask loadData = new LoadDataTask(this);
					//execute the task
					loadData.execute();
					
					savedRadius = defaultPreferences.getString("prefSearchRadius", null);
					savedFuel = defaultPreferences.getString("prefSearchFuel", null);
					savedGeneral = defaultPreferences.getString("prefSearchGen", null);
					savedPrewired = defaultPreferences.getString("prefSearchPrewired", null);
		        }
	         }
	} 
	super.onResume();
	}

	/**
	 * Registers for GPS updates, records which providers are enabled, and shows time, speed and
	 * distance-to-update for the last known GPS location, falling back to network updates and the
	 * last network location when there is no GPS one. Errors while building the text are printed
	 * and the display is left as it was.
	 */
	private void showLastLocation() {
		//request GPS updates so that onLocationChanged keeps the display current
		 locationManager.requestLocationUpdates(
		         LocationManager.GPS_PROVIDER, 
		         0, 		
		         0, this);
		 
		 // The zero time and distance above ask for every fix. locationAvailable becomes true when
		 // either provider is enabled, even if no location is known yet.
		 gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	 networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		 if ( gpsEnabled || networkEnabled) { 
			 locationAvailable = true;
		 }
		 
		if (locationManager != null) {
	     lastKnownLocation = locationManager .getLastKnownLocation(
				  LocationManager.GPS_PROVIDER);
	     
			 if (lastKnownLocation != null) { 
	     latitude = lastKnownLocation.getLatitude();
	     longitude = lastKnownLocation.getLongitude();  
	             try {
	         // java.sql.Date is used only for its epoch-millisecond constructor; getTimeFormat
	         // follows the device's 12/24-hour setting.
	         Date date = new Date(lastKnownLocation.getTime());
	         DateFormat time = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
	      		// getSpeed is in m/s; multiplying by 3600 / 1000 gives km/h and by 0.621371 gives
	      		// mph, so 10 m/s shows 22.4.
	      		String mySpeed = String.format("%.1f",(float) (lastKnownLocation.getSpeed() * 60 * 60 / 1000* 0.621371)); //convert m/s to mph
	      		// Remaining meters before the next full reload, converted at 3.28029832 feet per
	      		// meter: 1600 m with nothing travelled shows 5248.48 feet.
	      		String myGPSioffset  = String.format("%.2f",(updateDistance - distanceTravelled)* 3.28029832); //meters to feet
	     			String msg = "";
	     			msg += " Time: " + time.format(date);
	     			msg += "  My Location: ";
	     			msg += "YES\n";
	     			msg += " Speed:  " + mySpeed + "\n"; 
	     			msg += " Distance Before Update: " + myGPSioffset + " feet" + "\n";
	     			infoText.setText(msg);
	             }
	             catch (Exception e) {
	            	 e.printStackTrace();
	             }
			 } else if (networkEnabled) { 
		// Network updates are requested only when there is no last GPS location, so both providers
		// may then feed onLocationChanged.
		locationManager.requestLocationUpdates(
		         LocationManager.NETWORK_PROVIDER, 
		         0, 
		         0, this); 
	     lastKnownLocation = locationManager .getLastKnownLocation(
				  LocationManager.NETWORK_PROVIDER);
		 
		 if (lastKnownLocation != null) {
			     latitude = lastKnownLocation.getLatitude();
			     longitude = lastKnownLocation.getLongitude(); 
		 try {
		 Date date = new Date(lastKnownLocation.getTime());
	
		 DateFormat time = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
	      		String mySpeed = String.format("%.1f",(float) (lastKnownLocation.getSpeed() * 60 * 60 / 1000* 0.621371)); //convert m/s to mph
	      		String myGPSioffset  = String.format("%.2f",(updateDistance - distanceTravelled)* 3.28029832); //meters to feet
	     			String msg = "";
	     			msg += " Time: " + time.format(date);
	     			msg += "  My Location: ";
	     			msg += "YES\n";
	     			msg += " Speed:  " + mySpeed + "\n"; 
	     			msg += " Distance Before Update: " + myGPSioffset + " feet" + "\n";
	     			infoText.setText(msg);
	     }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
	     }
                 } //network enabled
		 }
	}
	
	/********* Stop Using GPS *********/
	  private void removeLocationUpdates() {
	        // removeUpdates drops this listener from every provider it was registered with, GPS
	        // and network alike.
	        if(locationManager != null){
	        	locationManager.removeUpdates(this);}
	  }

	  /**
	   * Public form of removeLocationUpdates with the same effect.
	   */
	  public void stopUsingGPS(){
	        if(locationManager != null){
	            
	        	 locationManager.removeUpdates(this);	
	        }       
	    }       
	  
	 /********* Get Latitude *********/
     public double getLatitude(){
         // Prefers lastKnownLocation, set by showLastLocation, over the latitude field; the field
         // is overwritten with the chosen value and returned.
         if(lastKnownLocation != null){
        	 latitude = lastKnownLocation.getLatitude();
         }
         
         // return latitude
         return latitude;
     }
	  
     /********* Get Longitude *********/
     public double getLongitude(){
         // Same rule as getLatitude: lastKnownLocation wins over the stored field when present.
         if(lastKnownLocation != null){
        	 longitude = lastKnownLocation.getLongitude();
         }
         // return longitude
         return longitude;
     }
     
     /********* Can Get Location *********/
     public boolean canGetLocation() {
         // Reports the flag set by showLastLocation, so it reflects provider state only after that
         // has run.
         return this.locationAvailable;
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean handled = false;
		 // Back stops location updates and finishes; returning true keeps the default back
		 // handling from also running.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 removeLocationUpdates();
			 finish();
			 handled = true;
			}  else {
			handled = super.onKeyDown(keyCode, event);
			}
        return handled;
	}

	@Override 
 public void onLocationChanged(Location location) {
		
		if ( location != null) {
			lastFixTime = SystemClock.elapsedRealtime();
		
		// Distance is measured from the anchor to the previous fix, before currentLocation is
		// replaced below. The first fix after a step sets the anchor; once the previous fix is 160
		// m or more from it, 160 is added and the anchor cleared, so a 250 m jump still counts as
		// 160. For the first fix or an unchanged one, resultsChanged keeps its earlier value.
		if ( (currentLocation != null) && (!location.equals(currentLocation)) ) {
			if ( (anchorLocation  == null) ) {
				anchorLocation = currentLocation;
			}
			
			// count travelled distance in steps of 160 meters
			if ( anchorLocation.distanceTo(currentLocation) >= 160 ) {
					distanceTravelled   = (int) (distanceTravelled + 160) ;
					anchorLocation = null;

				 resultsChanged = true;
			} else {
				resultsChanged = false;
			}
		} 
		currentLocation = location;	
		// currentLocation has just been set to a non-null fix, so msg is always YES here.
		String msg="NO";
		if (currentLocation != null) {
			msg="YES";
		}
		
          latitude = location.getLatitude();
          longitude = location.getLongitude();
          latitudeText = String.valueOf(latitude); 
          longitudeText = String.valueOf(longitude); 
          
          bearing = location.getBearing();
				Date date = new Date(location.getTime());
				DateFormat time = android.text.format.DateFormat.getTimeFormat(getApplicationContext());

				if (places == null || places.size() == 0) {
					//Just let user start the 1st search
				} else { 
					// After ten counted steps (1600 m) the counter is reset and a full reload runs
					// through LoadDataTask; the distance text is computed after the reset, so it
					// shows the full 5248.48 feet.
					if (distanceTravelled >= updateDistance) {
						distanceTravelled = 0;
						
						String mySpeed = String.format("%.1f", (float) (location
								.getSpeed() * 60 * 60 / 1000 * 0.621371)); // convert m/s
																			// to mph
						String myGPSioffset = String.format("%.2f",
								(updateDistance - distanceTravelled) * 3.28029832);

						String msg2 = "";
						msg2 += " Time: " + time.format(date);
						msg2 += "  My Location:  ";

							msg2 += msg + "\n";

						msg2 += " Speed:  " + mySpeed + "\n";
						msg2 += " Distance Before Update: " + myGPSioffset + " feet" + "\n";
						
						infoText.setText(msg2);
						
						LoadDataTask loadData = new LoadDataTask(this);
						loadData.execute();
						
					} else {

						String msg2 = "";
						msg2 += " Time: " + time.format(date);
						msg2 += "  My Location:  ";

							msg2 += msg + "\n";

						String mySpeed = String.format("%.1f", (float) (location
								.getSpeed() * 60 * 60 / 1000 * 0.621371)); // convert m/s
																			// to mph
						String myGPSioffset2 = String.format("%.2f",
								(updateDistance - distanceTravelled) * 3.28029832);

						msg2 += " Speed:  " + mySpeed + "\n";
						msg2 += " Distance Before Update: " + myGPSioffset2 + " feet" + "\n";
						infoText.setText(msg2);
						
						// Between full reloads, each newly counted step refreshes userLatitude and
						// userLongitude and starts InitPlacesTask.
						if (resultsChanged == true) {
						
						if (location != null) {
							// getLatitude returns lastKnownLocation's value when one exists, not
							// necessarily the fix just received.
							userLatitude = this.getLatitude();
							userLongitude = this.getLongitude();
						}
						
						InitPlacesTask task = new InitPlacesTask(this);
						task.execute();
				   } 			
				}
				
 		}
		} //location != null
 	}  //location listener

}//end activity
