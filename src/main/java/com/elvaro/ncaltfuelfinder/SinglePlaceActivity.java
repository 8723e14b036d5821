/*
 * Shows the details of one fuel station, read from a local database by the reference passed in the
 * launching intent. onCreate does all the work in order: it ticks the favorite check box if the
 * reference is among the saved favorites, opens the database, and turns each returned row into a
 * Place2 in places. For each Place2 it fills a distance, a text block of fuel-specific details and
 * a readable fuel name. It then attaches the button and check box listeners, shows the buttons
 * only when online, and starts ProfileLoadTask with the reference. Every helper is built with this
 * activity, so it can reach the public fields filled here.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DirectionsClickListener;
import unnamed.FavoriteCheckListener;
import unnamed.NavigateClickListener;
import unnamed.ProfileLoadTask;

public class SinglePlaceActivity extends Activity {

	// KEY Strings
	public static String KEY_REFERENCE = "reference"; // id of the place
    

	/**
	 * Taken from the KEY_REFERENCE extra; the same value is the database fetch key, the id looked
	 * for among the favorites and the argument handed to ProfileLoadTask.
	 */
	public String placeReference;
	/**
	 * Set once in onCreate; when false the two buttons keep the visibility given by the layout.
	 */
	Boolean connected = false;
	/**
	 * Strings from the intent, parsed with Double.valueOf only when the GPS tracker cannot give a
	 * location, so in that case they must hold decimal numbers.
	 */
	String userLatitude;
	String userLongitude;
	/**
	 * Null or empty means the distance is computed here; any other text is shown as passed, minus
	 * a leading "Driving Distance: ".
	 */
	String searchDistance;
	
    Button rightButton, leftButton;
 // Progress dialog
    public ProgressDialog progressDialog;
    /**
     * Filled in onCreate, one entry per returned row, before ProfileLoadTask is started.
     */
    public List<Place2> places;    
   
    //Internet detector
	ConnectionDetector connectionDetector;
	
	//GPS location
	public GPSTracker gpsTracker;
	//alert dialog manager
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	
	// Shared Preferences
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	
	/**
	 * The raw favorites string, read once in onCreate.
	 */
	public String favoritesPref;
    CheckBox favoriteCheckBox;
    
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	
	        // Back finishes the activity and returns true to consume the key; every other key gets
	        // the default handling.
	        if ( keyCode == KeyEvent.KEYCODE_BACK )
	        {
	        	finish();
	            return true;
	        }
	 
	        return super.onKeyDown( keyCode, event );
	    }
	 
	/**
	 * Must run after favoriteCheckBox has been found in the layout; the listener is given this
	 * activity.
	 */
	public void addListenerOnChkFavs()
	{
		favoriteCheckBox.setOnClickListener(new FavoriteCheckListener(this));
  }
	

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below.
		setContentView(R.layout.fuel_place);

		
		Intent i = getIntent();
		// Receiving the Data
		placeReference = i.getStringExtra(KEY_REFERENCE);
		
				
		// getting the Shared Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);	
		favoriteCheckBox = (CheckBox) findViewById(R.id.checkBox1);        

		// All favorites live in one comma-joined string of ids, each compared whole; the check
		// box starts unticked when nothing is saved.
		favoritesPref = preferences.getString("prefFavorites", null);
		
		
		
		if(favoritesPref != null)
		{
			// The split trims spaces around each comma, so "12, 34 ,56" gives 12, 34 and 56, and
			// "3" matches none of them.
			if(java.util.Arrays.asList(favoritesPref.split("\\s*,\\s*")).contains(placeReference))
			{
				favoriteCheckBox.setChecked(true);
				
			}
			else
			{
				favoriteCheckBox.setChecked(false);
			}
		
		}
		else
		{
			favoriteCheckBox.setChecked(false);
		}
		
		addListenerOnChkFavs();
		
		// Each of these extras is null when the launching intent did not supply it.
		userLatitude = i.getStringExtra("user_latitude");
		userLongitude = i.getStringExtra("user_longitude");
		searchDistance = i.getStringExtra("dist");
		
		// To get Location
		gpsTracker = new GPSTracker(this);	
		
		// Check if Internet present
		connectionDetector = new ConnectionDetector(this);

		connected = connectionDetector.isConnectingToInternet();
		
		// The result is ignored here; it is asked again for each row below.
		gpsTracker.canGetLocation();

		 DataBaseHelper myDbHelper = new DataBaseHelper(this.getApplicationContext());
		    try {
		        // An IOException while creating the database becomes an Error, so onCreate goes no
		        // further.
		        myDbHelper.createDataBase();
		    } catch (IOException ioe) {
		        throw new Error("Unable to create database");
		      
		    }
		 
		    try {

		        // An SQLException while opening is only printed, and onCreate carries on to the
		        // fetch.
		        myDbHelper.openDataBase();

		    }catch(SQLException sqle){

		        try {
					throw sqle;
				} catch (SQLException e) {
					e.printStackTrace();
				}
		       

		    }
		    
		 Cursor placeCursor = null;
                
		    try {
				// Three nulls after the reference; if the fetch throws, the cursor stays null and
				// places stays empty.
				placeCursor = myDbHelper.fetch(placeReference, null, null, null);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
					
			places = new ArrayList<Place2>();

			// With no cursor or no rows, the loop is skipped and places stays empty.
			if (placeCursor != null && placeCursor.moveToFirst()) {
		    do {
		    	Place2 place = new Place2();
		    	
		    	// Coordinates are stored as text, so each column must hold a parsable number or
		    	// the parse throws.
		    	Double lat = Double.parseDouble(placeCursor.getString(placeCursor.getColumnIndex("Latitude")));
		    	Double lng = Double.parseDouble(placeCursor.getString(placeCursor.getColumnIndex("Longitude")));
		    			    	
		    	
		    	if(lat != null && lng != null){
    			 
    			
    			 place.lat2 = lat;
    			 place.lng2 = lng;
    			 
	    	} 
		    	// The distance comes either from the passed text or, when that is null or empty,
		    	// from the great-circle formula below.
		    	if(searchDistance!=null)
				{
					if(searchDistance.length()>0)
					{
						if(searchDistance.startsWith("Driving Distance: "))
						{
							// "Driving Distance: 4.2 mi" becomes "4.2 mi".
							place.distance_my_location = searchDistance.substring("Driving Distance: ".length());
						}
						else
						{
							place.distance_my_location = searchDistance;
						}
					}else
					{
						
						// Without a GPS fix the coordinates from the intent are the starting
						// point; with one, the tracker's current position is.
						if (!gpsTracker.canGetLocation())
				    	{
				    	
				    		// Haversine: a = sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLng/2), c =
				    		// 2·asin(min(1, √a)), distance = 3960·c miles; the min keeps rounding
				    		// from pushing asin past 1.
				    		Double lat1 = Double.valueOf(place.lat2) - Double.valueOf(userLatitude);
				    		Double lng1 = Double.valueOf(place.lng2) - Double.valueOf(userLongitude);
				    		
				    		 Double earthRadius = 3960.00; // in miles
				    		    //convert degree measures to radians
				    		    lat1 = Math.toRadians(lat1);
				    		    lng1 = Math.toRadians(lng1);
				    		    Double aTest = (Double) (Math.sin(lat1/2) * Math.sin(lat1/2) +
				    		               Math.cos(Math.toRadians(Double.valueOf(userLatitude))) * Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
				    		               Math.sin(lng1/2) * Math.sin(lng1/2));
				    		    Double cTest = (Double) (2 * Math.asin(Math.min(1, Math.sqrt(aTest))));
				    		    Double dTest = (Double) (earthRadius * cTest);

				    		    // A 1° latitude difference at equal longitude gives c ≈ 0.017453
				    		    // and 3960 × c ≈ 69.11, shown as "69.11"; %.2f uses the default
				    		    // locale's decimal separator.
				    		    place.distance_my_location = String.format("%.2f", dTest) ;
				    		   
				    		}
				    		else
				    		{
				        	
				    			// Same formula, with the differences converted to radians as they
				    			// are taken.
				    			Double lat1 = Math.toRadians(Double.valueOf(place.lat2)-gpsTracker.getLatitude());
				    			Double lng1 = Math.toRadians(Double.valueOf(place.lng2) - gpsTracker.getLongitude());
				    		 
				    		 
				    		    Double earthRadius = 3960.00; // in miles
				    		    Double aTest = (Double) (Math.sin(lat1/2) * Math.sin(lat1/2) +
				    		               Math.cos(Math.toRadians(gpsTracker.getLatitude())) *
				    		               Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
				    		               Math.sin(lng1/2) * Math.sin(lng1/2));
				    		    Double cTest = (Double) (2 * Math.asin(Math.min(1, Math.sqrt(aTest))));
				    		    Double dTest = (Double) (earthRadius * cTest);
				    		    place.distance_my_location =String.format("%.2f", dTest);		    
				        	
				    		}

						
					}
				}
				else
				{
						// No distance text was passed at all, so it is computed exactly as in the
						// empty-text case.
						if (!gpsTracker.canGetLocation())
				    	{
				    	
				    		Double lat1 = Double.valueOf(place.lat2) - Double.valueOf(userLatitude);
				    		Double lng1 = Double.valueOf(place.lng2) - Double.valueOf(userLongitude);
				    		
				    		 Double earthRadius = 3960.00; // in miles
				    		    //convert degree measures to radians
				    		    lat1 = Math.toRadians(lat1);
				    		    lng1 = Math.toRadians(lng1);
				    		    Double aTest = (Double) (Math.sin(lat1/2) * Math.sin(lat1/2) +
				    		               Math.cos(Math.toRadians(Double.valueOf(userLatitude))) * Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
				    		               Math.sin(lng1/2) * Math.sin(lng1/2));
				    		    Double cTest = (Double) (2 * Math.asin(Math.min(1, Math.sqrt(aTest))));
				    		    Double dTest = (Double) (earthRadius * cTest);

				    		    place.distance_my_location = String.format("%.2f", dTest) ;
				    		   
				    		}
				    		else
				    		{
				        	
				    			Double lat1 = Math.toRadians(Double.valueOf(place.lat2)-gpsTracker.getLatitude());
				    			Double lng1 = Math.toRadians(Double.valueOf(place.lng2) - gpsTracker.getLongitude());
				    		 
				    		 
				    		    Double earthRadius = 3960.00; // in miles
				    		    Double aTest = (Double) (Math.sin(lat1/2) * Math.sin(lat1/2) +
				    		               Math.cos(Math.toRadians(gpsTracker.getLatitude())) *
				    		               Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
				    		               Math.sin(lng1/2) * Math.sin(lng1/2));
				    		    Double cTest = (Double) (2 * Math.asin(Math.min(1, Math.sqrt(aTest))));
				    		    Double dTest = (Double) (earthRadius * cTest);
				    		    place.distance_my_location =String.format("%.2f", dTest);		    
				        	
				    		}
			    		
			    	
			    	}
		    	
		    	// A missing Plus4 becomes empty so the address does not end in "null".
		    	String plus4 = placeCursor.getString(placeCursor.getColumnIndex("Plus4"));
		    	if(plus4 == null)
		    		plus4 = "";
		    	
		    	place.name = placeCursor.getString(placeCursor.getColumnIndex("Station_Name"));
		    	
		    	// "Station #5 & Co" becomes "Station No 5  and  Co" after both replacements.
		    	place.name = place.name.replace("#", "No ");
		    	
		    	place.name = place.name.replace("&", " and ");
		    	
		    	place.formatted_address = placeCursor.getString(placeCursor.getColumnIndex("Street_Address")) + 
		    			" " + placeCursor.getString(placeCursor.getColumnIndex("City")) +
		    			" " + placeCursor.getString(placeCursor.getColumnIndex("State")) +
		    			" " + placeCursor.getString(placeCursor.getColumnIndex("ZIP")) + 
		    			" " + plus4;
		    	
		    	place.formatted_phone_number = placeCursor.getString(placeCursor.getColumnIndex("Station_Phone"));
		    	place.hours = placeCursor.getString(placeCursor.getColumnIndex("Access_Days_Time"));
		    	place.access= placeCursor.getString(placeCursor.getColumnIndex("Groups_With_Access_Code"));
		    	place.recLastConfirmed = placeCursor.getString(placeCursor.getColumnIndex("Date_Last_Confirmed"));
		    	// The raw code drives the detail blocks below, so this column must not be null; it
		    	// is replaced by a readable name further down.
		    	place.fuelType  = placeCursor.getString(placeCursor.getColumnIndex("Fuel_Type_Code"));
		    	
		    	// A nozzle count of null or "0" is shown as unknown; PermGen and PreWired read
		    	// "Yes" only for "1", and both must be non-null because equals is called on them.
		    	if(place.fuelType.equals("GAS"))
		    	{
		    		String gas = placeCursor.getString(placeCursor.getColumnIndex("GasPumps"));
	    			if(gas == null)
	    				gas = "0";
	    			
	    			if(!gas.equals("0"))
	    				place.fuel_type_details = "Gas Nozzles: " + gas;
	    			else
	    				place.fuel_type_details = "Gas Nozzles: unknown";
	    				
	    			String temp = placeCursor.getString(placeCursor.getColumnIndex("PermGen"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Permanent Generator: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Permanent Generator: No";
	    			
	    			 temp = placeCursor.getString(placeCursor.getColumnIndex("PreWired"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Pre-Wired: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Pre-Wired: No";
		    	}
		    	
		    	// Same layout as the gasoline block, using the diesel nozzle count.
		    	if(place.fuelType.equals("DSL"))
		    	{
		    		String diesel = placeCursor.getString(placeCursor.getColumnIndex("DieselPumps"));
	    			if(diesel == null)
	    				diesel = "0";
	    			
	    			if(!diesel.equals("0"))
	    				place.fuel_type_details = "Diesel Nozzles: " + diesel;
	    			else
	    				place.fuel_type_details = "Diesel Nozzles: unknown";
	    				
	    			String temp = placeCursor.getString(placeCursor.getColumnIndex("PermGen"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Permanent Generator: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Permanent Generator: No";
	    			
	    			 temp = placeCursor.getString(placeCursor.getColumnIndex("PreWired"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Pre-Wired: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Pre-Wired: No";
		    	}
		    	
		    	// Both counts are shown, one per line: gas "4" and diesel null give "Gas Nozzles:
		    	// 4" then "Diesel Nozzles: unknown", followed by the generator and wiring lines.
		    	if(place.fuelType.equals("GD"))
		    	{
		    		String gas = placeCursor.getString(placeCursor.getColumnIndex("GasPumps"));
		    		String diesel = placeCursor.getString(placeCursor.getColumnIndex("DieselPumps"));
	    			if(gas == null)
	    				gas = "0";
	    			
	    			if(diesel == null)
	    				diesel = "0";
	    				
	    			if(!gas.equals("0"))
	    				gas = "Gas Nozzles: " + gas;
	    			else
	    				gas = "Gas Nozzles: unknown";
	    			
	    			if(!diesel.equals("0"))
	    				diesel = "Diesel Nozzles: " + diesel;
	    			else
	    				diesel = "Diesel Nozzles: unknown";
	    			
	    			place.fuel_type_details = gas + "\n" + diesel;
	    			
	    			String temp = placeCursor.getString(placeCursor.getColumnIndex("PermGen"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Permanent Generator: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Permanent Generator: No";
	    			
	    			 temp = placeCursor.getString(placeCursor.getColumnIndex("PreWired"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Pre-Wired: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Pre-Wired: No";
		    	}
		    	
		    	// Only the gasoline count is read; the E85 nozzle count is always shown as
		    	// unknown.
		    	if(place.fuelType.equals("GE"))
		    	{
		    		String gas = placeCursor.getString(placeCursor.getColumnIndex("GasPumps"));
	    			if(gas == null)
	    				gas = "0";
	    			
	    			if(!gas.equals("0"))
	    				gas = "Gas Nozzles: " + gas;
	    			else
	    				gas = "Gas Nozzles: unknown";
	    			
	    			place.fuel_type_details = gas + "\n" + "E85 Nozzles: unknown";
	    			
	    			String temp = placeCursor.getString(placeCursor.getColumnIndex("PermGen"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Permanent Generator: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Permanent Generator: No";
	    			
	    			 temp = placeCursor.getString(placeCursor.getColumnIndex("PreWired"));
	    			if(temp.equals("1"))
	    				place.fuel_type_details += "\n" + "Pre-Wired: Yes";
	    			else
	    				place.fuel_type_details += "\n" + "Pre-Wired: No";
		    	}
		    	
		    	if(place.fuelType.equals("BD"))
		    	{
		    		String blends = placeCursor.getString(placeCursor.getColumnIndex("BD_Blends"));
		    		if(blends == null)
		    			blends = "0";
		    		
		    		if(!blends.equals("0"))
		    			blends = "Blends Available: " + blends;
		    		else
		    			blends = "Blends Available: unknown";
		    		
		    		place.fuel_type_details = blends;
		    	}
		    	
		    	// Any fill type code other than "0" is shown as Fast Fill. Each relabelled value
		    	// no longer equals "0", so the second check in each pair cannot overwrite it. For
		    	// example, psi "3600" becomes "Compression: 3600 PSI".
		    	if(place.fuelType.equals("CNG"))
		    	{
		    		String type = placeCursor.getString(placeCursor.getColumnIndex("NG_Fill_Type_Code"));
		    		String psi = placeCursor.getString(placeCursor.getColumnIndex("NG_PSI"));
		    		
		    		if(type == null)
		    			type = "0";
		    		
		    		if(!type.equals("0"))
		    			type = "Fill type: Fast Fill";
		    		
		    		if(type.equals("0"))
		    			type = "Fill type: unknown";
		    		
		    		if(psi == null)
		    			psi = "0";
		    		
		    		if(!psi.equals("0"))
		    			psi = "Compression: " + psi + " PSI";
		    		
		    		if(psi.equals("0"))
		    			psi = "Compression: Unknown";
		    		
		    		place.fuel_type_details = type + "\n" + psi;
		    	}
		    	
		    	// Only the non-zero charger counts are joined with newlines: level1 "0", level2
		    	// "2" and dcfast "1" give "Level 2 chargers: 2\nDC Fast chargers: 1". All zero
		    	// gives an empty string.
		    	if(place.fuelType.equals("ELEC"))
		    	{
		    		String level1 = placeCursor.getString(placeCursor.getColumnIndex("EV_Level1"));
		    		String level2 = placeCursor.getString(placeCursor.getColumnIndex("EV_Level2"));
		    		String dcfast = placeCursor.getString(placeCursor.getColumnIndex("EV_DC_Fast"));
		    		
		    		if(level1 == null)
		    			level1 = "0";
		    		
		    		if(!level1.equals("0"))
		    			level1 = "Level 1 chargers: " + level1;
		    		
		    		if(level2 == null)
		    			level2 = "0";
		    		
		    		if(!level2.equals("0"))
		    			level2 = "Level 2 chargers: " + level2;
		    		
		    		if(dcfast == null)
		    			dcfast = "0";
		    		
		    		if(!dcfast.equals("0"))
		    			dcfast = "DC Fast chargers: " + dcfast;
		    		
		    		String type = null;
		    		
		    		// A relabelled count no longer equals "0", so these checks still tell the
		    		// present counts from the missing ones.
		    		if(!level1.equals("0"))
		    			type = level1;
		    		
		    		if(!level2.equals("0"))
		    		{
		    			if(level1.equals("0"))
		    				type = level2;
		    			else
		    				type = type + "\n" + level2;
		    		}
		    		
		    		if(!dcfast.equals("0"))
		    		{
		    			if(type == null)
		    				type = dcfast;
		    			else
		    				type = type + "\n" + dcfast;
		    		}
		    		
		    		if(type == null)
		    			type = "";
		    		
		    		place.fuel_type_details = type;
		    	}
		    	
		    	
		    	
		    	// Codes not listed here, such as GAS, DSL, GD and GE, stay as the raw code. This
		    	// runs after the detail blocks because they compare the raw code still held in
		    	// place.fuelType.
		    	String type = placeCursor.getString(placeCursor.getColumnIndex("Fuel_Type_Code"));
		    	
		    	if(type == null)
		    		type = "";
		    	
		    	if(type.equals("BD"))
		    		type = "Biodiesel (B20 and above)";
		    	
		    	if(type.equals("E85"))
		    		type = "E85 Ethanol (E85)";
		    	
		    	if(type.equals("CNG"))
		    		type = "Compressed Natural Gas";
		    	
		    	if(type.equals("ELEC"))
		    		type = "Electric";
		    	
		    	if(type.equals("HY"))
		    		type = "Hydrogen";
		    	
		    	if(type.equals("LNG"))
		    		type = "Liquefied Natrual Gas";
		    	
		    	if(type.equals("LPG"))
		    		type = "Liquefied Petroleum Gas (Propane)";
		    	
		    	place.fuelType = type;
		    	
		    	// Both reference and id carry the row's _id.
		    	place.reference = placeCursor.getString(placeCursor.getColumnIndex("_id"));

                
		    	place.vicinity = placeCursor.getString(placeCursor.getColumnIndex("Street_Address")) + 
		    			placeCursor.getString(placeCursor.getColumnIndex("City"));
		    	place.id = placeCursor.getString(placeCursor.getColumnIndex("_id"));

		    	place.recLastConfirmed = placeCursor.getString(placeCursor.getColumnIndex("Date_Last_Confirmed"));
		    	place.recLastUpdated = placeCursor.getString(placeCursor.getColumnIndex("Updated_At"));
		    	place.payment = placeCursor.getString(placeCursor.getColumnIndex("Cards_Accepted"));

		    	
				 // binding each place item to list
		    	places.add(place);
		   
		    } while (placeCursor.moveToNext());
			}

			// Every value has already been copied into the Place2 objects, so the cursor and
			// database can be closed before the UI is wired.
			placeCursor.close();
			myDbHelper.close();
			
			leftButton = (Button) findViewById(R.id.button1);
			rightButton = (Button) findViewById(R.id.button2);
			
			// button click listeners
			leftButton.setOnClickListener(new DirectionsClickListener(this));

			// Both listeners get this activity.
			rightButton.setOnClickListener(new NavigateClickListener(this));
			
			// Only a connection check that succeeded makes the buttons visible; nothing here hides
			// them.
			if(connected)
			{
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			}
			// Started last, so places is already filled when the task begins.
			ProfileLoadTask profileLoadTask =  new ProfileLoadTask(this);

			// execute ProfileLoadTask in background thread
			profileLoadTask.execute(placeReference);
		

	}
}
