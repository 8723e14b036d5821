/*
 * Shows an osmdroid map with fuel-station markers read from a local SQLite database, plus a start,
 * via-point and destination itinerary whose route comes from background tasks. onCreate picks a
 * tile source, builds the overlays, and restores the itinerary from the instance bundle and from
 * Gson JSON in shared preferences. It then starts a task that fills the stations: getData queries
 * the database, computes each station's distance and filters by radius, and
 * updateUIWithStationMarkers turns the results into markers. Long presses open a context menu that
 * sets points and calls getRoadAsync; drawRoad renders a route. onResume switches to
 * MapActivityOffline, or closes, when there is no internet, and reloads stations after preference
 * changes.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.location.GeocoderNominatim;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;
import org.osmdroid.views.overlay.PathOverlay;

import unnamed.SearchButtonClickListener;
import unnamed.GeoPointListTypeToken;
import unnamed.SearchKeyListener;
import unnamed.StartActionModeListener;
import unnamed.ShowPanelListener;
import unnamed.HidePanelListener;
import unnamed.DismissProgressRunnable;
import unnamed.StationDistanceComparator;
import unnamed.StationMarkerLoadTask;
import unnamed.StationMarkerClearTask;
import unnamed.StationMarkerLoaderTask;
import unnamed.PlaceInfoWindow;
import unnamed.DataLoaderTask;
import unnamed.RoadProvider;
import unnamed.RoadSaveTask;
import unnamed.AddressGeocodeTask;
import unnamed.InfoDialogOverlay;

/**
 * Implements MapEventsReceiver so the events overlay added in onCreate can deliver long presses
 * and taps to longPressHelper and singleTapUpHelper.
 */
public class MapActivityAdvanced extends SherlockActivity implements MapEventsReceiver
{
		  /**
		   * Checked in onCreate and onResume; the activity finishes itself when the screen is off.
		   */
		  PowerManager powerManager;
		  /**
		   * Orientation preference read once in onCreate: "Portrait" locks portrait, and any other
		   * value locks landscape.
		   */
		  String orientationPref;
		  /**
		   * Snapshot of the favorites-only flag ("Yes"/"No") from onCreate, compared in onResume
		   * to decide whether the activity restarts, and read by getData to pick the favorites
		   * filter.
		   */
		  String favoriteOnlyPref;
		  /**
		   * Snapshot of the favorites preference; getData passes it to the query only while
		   * favoriteOnlyPref is "Yes".
		   */
		  String favoritesPref;
		  /**
		   * Route endpoints used by getRoadAsync; either one being null means no route is
		   * requested and the drawn road is cleared.
		   */
		  public GeoPoint startPoint, destinationPoint, tempPoint;
		  /**
		   * Copy of the last long-pressed map position, read by onContextItemSelected once the
		   * user picks a menu entry.
		   */
		  GeoPoint longPressPoint;
		  public EditText searchEditText;
		  /**
		   * Fallback coordinates as decimal strings from the launching intent; they are parsed
		   * with Double.valueOf whenever no GPS fix is available.
		   */
		  public String searchText, userLatitude, userLongitude;
		  /**
		   * Parallel lists: viaPoints feeds routing in getRoadAsync, and viaPointsTemp feeds the
		   * geocoding task. addViaPoint and removePoint change both, so their positions must stay
		   * aligned.
		   */
		  public ArrayList<GeoPoint> viaPoints, viaPointsTemp;
		  /**
		   * Negative marker indexes for start and destination, so they never collide with
		   * via-point positions, which run from 0 upward; they are stored as the marker's related
		   * object and passed back to removePoint.
		   */
		  public static int START_INDEX=-2, DEST_INDEX=-1;
		  /**
		   * Kept so putMarkerItem can remove the old start or destination marker before adding its
		   * replacement.
		   */
		  public ExtendedOverlayItem markerStart, markerDestination;
		  /**
		   * itineraryMarkers holds the start, via and destination pins; stationNodeMarkers holds
		   * one pin per station built by updateUIWithStationMarkers.
		   */
		  public ItemizedOverlayWithBubble<ExtendedOverlayItem> itineraryMarkers, stationNodeMarkers;
		  public ActionMode actionMode;
		  /**
		   * Offline tile objects, set only when the preferred MBTiles file exists in onCreate;
		   * otherwise they stay null.
		   */
		  MyDefaultResourceProxyImpl resourceProxy = null;
			XYTileSource tileSource = null;
			SimpleRegisterReceiver tileReceiver = null;
			File offlineMapFile = null,
					secondaryStorageFile = null,
					defaultDownloadFile = null,
					externalDownloadFile = null,
					secondaryDownloadFile = null,
					fallbackMapFile = null,
					backupMapFile = null,
					cacheMapFile = null;
			IArchiveFile[] archiveFiles = null;
			MapTileModuleProviderBase archiveProvider = null;
			MapTileModuleProviderBase[] moduleProviders = null;
	    MapTileProviderArray tileProviderArray = null;
			public GeoPoint destinationPointTemp;
			public PlacesList2 placesList;
			public List<Place2> places;
			/**
			 * Smallest distance found for a station outside the search radius but within twice
			 * that radius; 0.0 means none has been seen yet, and it is not reset between getData
			 * calls.
			 */
			Double minDistance = 0.0;
			/**
			 * Snapshot of the four search preferences, taken when stations are loaded; onResume
			 * compares the current preferences against it to decide whether to reload.
			 */
			String searchRadius=null, searchFuel=null, searchGen=null, searchPrewired=null;
			public ImageView zoomInView, zoomOutView;
			ImageView locateView;
			/**
			 * mRoad is the route drawn by drawRoad and passed to the step list; getRoadAsync
			 * clears it before requesting a new one.
			 */
			public MyRoad mRoad, mRoadTemp;
			LocationManager locationManager;
			Location lastFix;
			/**
			 * Offline map path preference; onCreate uses it to build the tile provider, and
			 * onResume reads it again.
			 */
			String offlineMapPath = null;
    	String lastOfflineMapPath = null;
			AlertDialogManager alertDialogManager = new AlertDialogManager();
			/**
			 * Set once the missing-fuel-preference alert has been shown, so onResume shows it at
			 * most once per activity instance.
			 */
			public Boolean fuelAlertShown = false;
			/**
			 * Starts true; while it stays true, onResume skips the search-preference comparison
			 * entirely.
			 */
			public Boolean settingsInitialized = true;
		/**
		 * Current route line; drawRoad removes it from the overlay list before inserting a new
		 * one.
		 */
		public PathOverlay roadOverlay;
		protected PathOverlay polygonOverlay;
    	protected MapView map;
    	/**
    	 * Request code shared by the route step list and the settings screen, so both results
    	 * arrive in the ROUTE_REQUEST case of onActivityResult.
    	 */
    	protected static final int ROUTE_REQUEST = 1;
    	public ProgressDialog progressDialog;
    	/**
    	 * Set to GOOGLE_FASTEST by the instance initializer below, before any constructor or
    	 * lifecycle method runs.
    	 */
    	RoadProvider roadProvider;
    	{ roadProvider = RoadProvider.GOOGLE_FASTEST; }
    	/**
    	 * Guaranteed non-null by the end of onCreate, which onPause, onDestroy, onResume and
    	 * getData rely on.
    	 */
    	public org.osmdroid.views.overlay.MyLocationOverlay myLocationOverlay;
    	/**
    	 * Last coordinates returned by getLatitude and getLongitude; they keep their previous
    	 * value (0.0 at first) when neither a fix nor an intent value is available.
    	 */
    	double cachedLatitude, cachedLongitude;
      public ItemizedOverlayWithBubble<ExtendedOverlayItem> roadNodeMarkers;
      public MapView mapView;

      /**
       * Read once at construction; onCreate branches on it, loading stations from the intent extra
       * only below API level 14.
       */
      int sdkVersion = Build.VERSION.SDK_INT;

		  /**
		   * Pool of five threads, created with the activity.
		   */
		  ExecutorService executor = Executors.newFixedThreadPool(5);

			@Override
			public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);

				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    // finish only schedules the close, so the rest of onCreate still runs on this path.
		    if(! powerManager.isScreenOn() ) finish();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Default "Portrait" means the orientation check below never sees null.
        orientationPref = sharedPrefs.getString("prefOrientation", "Portrait");
	      favoriteOnlyPref = sharedPrefs.getString("prefFavoriteOnly", "No");
	      favoritesPref = sharedPrefs.getString("prefFavorites", null);
			  Intent intent = this.getIntent();

        if (orientationPref.equals("Portrait"))
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setTheme(R.style.Base_ThemeOverlay_AppCompat_Dark);

        // The window feature has to be requested before setContentView, which follows.
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);

        setContentView(R.layout.map_center);

	    	// Child 0 of this layout is the map view from XML; the offline branch swaps it out at
	    	// the same position.
	    	FrameLayout fr = ((FrameLayout)this.findViewById(R.id.maplayout));

			  offlineMapPath = sharedPrefs.getString("prefOfflineMap", null);

			  // Loads the CloudMade key from the application metadata before any CloudMade tile
			  // source is used.
			  CloudmadeUtil.retrieveCloudmadeKey(getApplicationContext());

			  if (offlineMapPath != null)
			  {
        		// Remembered so a later path change can be compared with the one used to build the
        		// current map.
        		lastOfflineMapPath = offlineMapPath;
      			//initialize variables for map system
	      		offlineMapFile = new File(offlineMapPath);

	      		if(offlineMapFile.exists())
	      		{
	      			resourceProxy = new MyDefaultResourceProxyImpl(getApplicationContext());
	      			// Tiles span zoom 8 to 16 and are 256 pixels, PNG. The URL base is never
	      			// requested, because the only module provider below reads the archive file.
	      			tileSource = new XYTileSource("mbtiles", org.osmdroid.ResourceProxy.string.online_mode, 8, 16, 256, ".png", "http://who.cares/");
	      			tileReceiver = new SimpleRegisterReceiver(this);
	      			// Opens the MBTiles file as an SQLite-backed archive; getArchiveFile further
	      			// down wraps the same call with a name check and error handling.
	      			IArchiveFile[] files = new IArchiveFile[] { MBTilesFileArchive.getDatabaseFileArchive(offlineMapFile) };
	      			archiveProvider = new MapTileFileArchiveProvider(tileReceiver, tileSource, files);
	      			moduleProviders = new MapTileModuleProviderBase[] { archiveProvider };
	      			// The provider array contains only the archive module, so this map has no
	      			// network tile source.
	      			tileProviderArray = new MapTileProviderArray(tileSource, null, moduleProviders);

	        		mapView = new MapView(this, 256, resourceProxy, tileProviderArray);
	        		// Removing index 0 and adding the new view at index 0 keeps it as the bottom
	        		// child, beneath the buttons and views declared after it in the layout.
	        		fr.removeViewAt(0);
	        		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					        						ViewGroup.LayoutParams.FILL_PARENT));
	        		fr.addView(mapView, 0);
	      		}
	      		else
	      		{
		      		// use the online map tiles
	      			mapView = (MapView) this.findViewById(R.id.mapview);
		    	    // Falls back to online CloudMade tiles when the preferred offline file does
		    	    // not exist.
		    	    mapView.setTileSource(TileSourceFactory.CLOUDMADESTANDARDTILES);
	      		}
					}
			  else
			  {
		      // use the online map tiles
					mapView = (MapView) this.findViewById(R.id.mapview);
		    	mapView.setTileSource(TileSourceFactory.CLOUDMADESTANDARDTILES);
			  }

			mapView.setBuiltInZoomControls(true);
			mapView.setMultiTouchControls(true);
			MapController mapController = mapView.getController();
      // Map Events Overlay
	   	  MapEventsReceiver mapEventsReceiver = this;
      // Added first, so it is index 0 in the overlay list; drawRoad depends on index 1 being the
      // next overlay added.
      MyMapEventsOverlay mapEventsOverlay = new MyMapEventsOverlay(this, mapEventsReceiver);
			// Adding the overlay to mapView
      mapView.getOverlays().add(mapEventsOverlay);
			// get the user's current custom latitude and longitude
			userLatitude = intent.getStringExtra("user_latitude");
      userLongitude = intent.getStringExtra("user_longitude");
	    // Location overlay
			locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

			// The location overlay is only created here if GPS or network location is enabled;
			// otherwise a fix-less overlay is added after the saved-state block.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
      {
      	myLocationOverlay = new org.osmdroid.views.overlay.MyLocationOverlay(this, mapView);
				// starts the GPS and updates the coordinate data
     		myLocationOverlay.enableMyLocation();
     		// Keeps the map centered on each new fix until the user pans.
     		myLocationOverlay.enableFollowLocation();

     		mapView.getOverlays().add(myLocationOverlay);
			}

      // getMyLocation stays null until the overlay has a first fix, so lastFix is only taken once
      // one exists.
      if (myLocationOverlay != null && myLocationOverlay.getMyLocation() != null)
      {
      	lastFix = myLocationOverlay.getLastFix();
      }
			// check for your GPS location and use it as the start point
			if (myLocationOverlay != null && myLocationOverlay.getMyLocation() != null)
			{
				// getLatitude and getLongitude fall back to the intent strings themselves, so the
				// catch only runs if that parsing also fails; it then retries the same strings.
				try
				{
					startPoint = new GeoPoint(getLatitude(), getLongitude());
        }
        catch (Exception e)
      	{
      		startPoint =  new GeoPoint(Double.valueOf(userLatitude), Double.valueOf(userLongitude));
      	}
			}
      else
      	startPoint =  new GeoPoint(Double.valueOf(userLatitude), Double.valueOf(userLongitude));

			// no saved state data
			if (savedInstanceState == null)
      {
        destinationPoint = null;
        viaPoints = new ArrayList<GeoPoint>();
				viaPointsTemp = new ArrayList<GeoPoint>();
        // A fresh start centers on startPoint at zoom 13; a restore uses the zoom and center
        // written by onSaveInstanceState.
        mapController.setZoom(13);
        mapController.setCenter(startPoint);
      }
			else
			{
				// restore the saved state
        destinationPoint = (GeoPoint) savedInstanceState.getParcelable("destination");
        // Both lists are read from the same bundle key; whatever is restored here is replaced
        // below when preferences hold saved via points.
        viaPoints = savedInstanceState.getParcelableArrayList("viapoints");
        viaPointsTemp = savedInstanceState.getParcelableArrayList("viapoints");
        mapController.setZoom(savedInstanceState.getInt("zoom_level"));
        mapController.setCenter((GeoPoint)savedInstanceState.getParcelable("map_center"));
			}
			// Add a user location overlay for future updates when none was made above
			if (myLocationOverlay == null)
			{
      myLocationOverlay = new org.osmdroid.views.overlay.MyLocationOverlay(this, mapView);
			mapView.getOverlays().add(myLocationOverlay);
			}

			Button search_button=(Button)findViewById(R.id.search_button);

			// The same button is registered for a context menu, which longPressHelper opens
			// programmatically as the anchor for the map's long-press menu.
			search_button.setOnClickListener(new SearchButtonClickListener(this));

			registerForContextMenu(search_button);
			// Holds the start of the route saved in preferences; it decides below whether the
			// saved route is requested again.
			GeoPoint savedStartPoint = null;
		  // Read the latest state of the application
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      // Use GSON to deserialize the saved road
      Gson gson = new Gson();
      // The empty default means nothing was ever saved; the text "null" is what Gson writes for a
      // null object, so both values are skipped.
      String road_1Json = prefs.getString("road_1", "");

			if (!road_1Json.equals("") && !road_1Json.equals("null"))
			{
				mRoad = gson.fromJson(road_1Json, MyRoad.class);
      }

			String road_1_startJson = prefs.getString("road_1_start", "");

			if (!road_1_startJson.equals("") && !road_1_startJson.equals("null"))
			{
				savedStartPoint = gson.fromJson(road_1_startJson, GeoPoint.class);
      }
			// viapoints need a type token because they are a generic list
			String road_1_viaJson = prefs.getString("road_1_via", "");
			// empty string: nothing saved
			if (!road_1_viaJson.equals(""))
			{
				// one or more via points are present
				if (!road_1_viaJson.equals("null"))
				{
					// The TypeToken subclass carries the generic list type that Gson needs to
					// build an ArrayList of GeoPoint; parsing twice gives two distinct lists
					// instead of one shared instance.
					Type gpListType_1 = new GeoPointListTypeToken(this).getType();
					viaPoints = gson.fromJson(road_1_viaJson, gpListType_1);
					viaPointsTemp = gson.fromJson(road_1_viaJson, gpListType_1);
        }
        else
        {
					// no via points
					viaPoints = new ArrayList<GeoPoint>();
					viaPointsTemp = new ArrayList<GeoPoint>();
        }
			}
			else
			{
				// no via points
				viaPoints = new ArrayList<GeoPoint>();
				viaPointsTemp = new ArrayList<GeoPoint>();
			}

			// A saved destination, when present, overrides the one restored from the instance
			// bundle.
			String road_1_endJson = prefs.getString("road_1_end", "");

			if (!road_1_endJson.equals("") && !road_1_endJson.equals("null"))
			{
				destinationPoint = gson.fromJson(road_1_endJson, GeoPoint.class);
      }

			ArrayList<ExtendedOverlayItem> listOfItineraryMarkers = new ArrayList<ExtendedOverlayItem>();
			// ViaPointInfoWindow renders the bubble shown for itinerary pins.
			itineraryMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, listOfItineraryMarkers, mapView,
											new ViaPointInfoWindow(R.layout.viapoint_info, mapView));
			mapView.getOverlays().add(itineraryMarkers);

      // startPoint was built fresh in this method, so the identity test passes whenever a saved
      // start exists; a route is then requested only if a destination is also known.
      if (savedStartPoint != null && savedStartPoint != startPoint && destinationPoint != null)
    	  getRoadAsync();

			// Draws start, via and destination pins from the fields just restored, before the
			// route overlay exists.
			updateUIWithItineraryMarkers();

			// Road node markers
      ArrayList<ExtendedOverlayItem> nodeMarkers = new ArrayList<ExtendedOverlayItem>();
      // Has to exist before drawRoad below, which empties it first.
      roadNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, nodeMarkers, mapView);
      mapView.getOverlays().add(roadNodeMarkers);

      // The Itinerary
      drawRoad(mRoad);
      zoomInView = (ImageView)this.findViewById(R.id.maps_pins_zoom_in);

      zoomOutView = (ImageView)this.findViewById(R.id.maps_pins_zoom_out);

      locateView = (ImageView)this.findViewById(R.id.maps_pins_locate);

			locateView.setVisibility(View.VISIBLE);
	    zoomInView.setVisibility(View.VISIBLE);
	    // The zoom-out view starts hidden while the zoom-in view is shown; the panel listeners
	    // attached below handle these two views.
	    zoomOutView.setVisibility(View.INVISIBLE);

			searchEditText = (EditText) findViewById(R.id.autoCompleteTextView1);
			searchEditText.setOnKeyListener(new SearchKeyListener(this));

			locateView.setOnClickListener(new StartActionModeListener(this));

			zoomInView.setOnClickListener(new ShowPanelListener(this));

			zoomOutView.setOnClickListener(new HidePanelListener(this));

			// Station markers
      ArrayList<ExtendedOverlayItem> stationNodeMarkers = new ArrayList<ExtendedOverlayItem>();
      // The local list shadows the field of the same name, so "this." is needed to assign the
      // overlay field. This overlay is not added to the map here.
      this.stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, stationNodeMarkers, mapView,
				    										new PlaceInfoWindow(this, mapView));

      // Below API level 14, a serialized PlacesList2 passed in the intent is shown directly;
      // otherwise, and on every newer device, stations are reloaded through DataLoaderTask.
      if (sdkVersion < 14)
      {
		  	placesList = (PlacesList2) intent.getSerializableExtra("nearPlaces2_obj");

		  	if (placesList != null)
		  	{
		  		places = placesList.results;
		  		StationMarkerLoadTask load = new StationMarkerLoadTask(this);
		  		load.execute();
		  	}
		  	else
		  	{
		  		placesList = null;
		  		places = null;
		  		DataLoaderTask load = new DataLoaderTask(this);
		  		load.execute();
		  		// Snapshot of the search preferences, taken only when stations are loaded from the
		  		// database; onResume compares against it later.
		  		searchRadius = sharedPrefs.getString("prefSearchRadius", null);
		  		searchFuel = sharedPrefs.getString("prefSearchFuel", null);
		  		searchGen = sharedPrefs.getString("prefSearchGen", null);
		  		searchPrewired = sharedPrefs.getString("prefSearchPrewired", null);
		  	}
      }
      else
      {
      	DataLoaderTask load = new DataLoaderTask(this);
      	load.execute();

  		  searchRadius = sharedPrefs.getString("prefSearchRadius", null);
	  		searchFuel = sharedPrefs.getString("prefSearchFuel", null);
	  		searchGen = sharedPrefs.getString("prefSearchGen", null);
	  		searchPrewired = sharedPrefs.getString("prefSearchPrewired", null);
      }
	  }

		/**
		 * Rebuilds every station pin from placesList.results; a null placesList leaves the overlay
		 * empty.
		 */
		public void updateUIWithStationMarkers()
		{
    	stationNodeMarkers.removeAllItems();

    	if (placesList != null)
    		places = placesList.results;
    	else
    	{
    		placesList = null;
    		places = null;
    	}

    	try
    	{
    		if (places != null)
    	    	for (Place2 place : places)
    	    	{
						double stationLatitude = Double.valueOf(place.lat2);
						double stationLongitude = Double.valueOf(place.lng2);

						GeoPoint point = new GeoPoint(stationLatitude, stationLongitude);
						// distance_my_location is formatted with a dot decimal separator in
						// getData, so BigDecimal can parse it; for example "3.456" rounds half-up
						// to 3.46.
						BigDecimal bd = new BigDecimal(place.distance_my_location);
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
						double roundedDistance = bd.doubleValue();
		      	// Each station's fuel code selects its pin drawable. The codes are distinct, so at
		      	// most one test matches, and an unrecognised code keeps -1 and falls back to the
		      	// electric marker.
		      	int markerResId = -1;
		      	if (place.fuelType.equals("GAS")) markerResId = R.drawable.map_marker_g;
		      	if (place.fuelType.equals("DSL")) markerResId = R.drawable.map_marker_d;
		      	if (place.fuelType.equals("GD")) markerResId = R.drawable.map_marker_gd;
		      	if (place.fuelType.equals("GE")) markerResId = R.drawable.map_marker_ge;
		      	if (place.fuelType.equals("DB")) markerResId = R.drawable.map_marker_db;
		      	if (place.fuelType.equals("BD")) markerResId = R.drawable.map_marker_bd;
		      	if (place.fuelType.equals("CNG")) markerResId = R.drawable.map_marker_cng;
		      	if (place.fuelType.equals("ELEC")) markerResId = R.drawable.map_marker_elec;
		      	if (place.fuelType.equals("E85")) markerResId = R.drawable.map_marker_ethanol;
		      	if (place.fuelType.equals("HY")) markerResId = R.drawable.map_marker_hy;
		      	if (place.fuelType.equals("LNG")) markerResId = R.drawable.map_marker_lng;
		      	if (place.fuelType.equals("LPG")) markerResId = R.drawable.map_marker_lpg;
		      	if (markerResId == -1) markerResId = R.drawable.map_marker_elec;

    	    		// The bubble text is the details block built in getData, a blank line, then
    	    		// the phone number (getData sets it to "" when missing).
    	    		String description = place.fuel_type_details + "\n\n" + place.formatted_phone_number;
    	    		Drawable currentStationMarker = getResources().getDrawable(markerResId);
    	    		String fuelType = place.fuelType;
    	    		String title = place.name;

						ExtendedOverlayItem currentStationNodeMarker;
						// The fuel code is passed as the initial description, then replaced by
						// setDescription below with the full details text.
						currentStationNodeMarker = new ExtendedOverlayItem(title, fuelType, point, this);
						//set hotspot place bottom center of the bubble
						currentStationNodeMarker.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
						currentStationNodeMarker.setMarker(currentStationMarker);
						currentStationNodeMarker.setDescription(description);
						currentStationNodeMarker.setSubDescription("");
						// Attaches the Place2 itself so the station's info window can reach the
						// full record for the tapped pin.
						currentStationNodeMarker.setRelatedObject(place);

						// Pins are added in the order of the places list, which getData sorts by
						// distance.
						stationNodeMarkers.addItem(currentStationNodeMarker);
    	    	}
		      }
		      catch (ArrayIndexOutOfBoundsException e)
		      {

		      }
		}

		/**
		 * Returns a one-element archive array only for a name ending in ".mbtiles" that opens as
		 * an SQLite archive; any other name, or an open that throws SQLiteException, yields null,
		 * so callers must check for null.
		 */
		public static IArchiveFile[] getArchiveFile(File f)
		{
    	IArchiveFile[] archiveFiles = null;

    	if (f.getName().endsWith(".mbtiles"))
    	{
    		try
    		{
    			archiveFiles = new IArchiveFile[] { MBTilesFileArchive.getDatabaseFileArchive(f) };
    		}
    		catch (SQLiteException e)
    		{
		    }
			}

			return archiveFiles;
		}

		@Override protected void onSaveInstanceState(Bundle savedInstanceState)
		{
			// onCreate reads back "destination", "viapoints", "zoom_level" and "map_center"; the
			// cast relies on getMapCenter returning a GeoPoint.
			savedInstanceState.putParcelable("start", startPoint);
			savedInstanceState.putParcelable("destination", destinationPoint);
			savedInstanceState.putParcelableArrayList("viapoints", viaPoints);
			savedInstanceState.putParcelable("road", mRoad);
			savedInstanceState.putInt("zoom_level", mapView.getZoomLevel());
			savedInstanceState.putParcelable("map_center", (GeoPoint)mapView.getMapCenter());
		}

      @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
      {
        switch (requestCode)
        {
          case ROUTE_REQUEST:
            if (resultCode == RESULT_OK)
            {
              // NODE_ID defaults to 0, the first step. Node i of mRoad matches marker i of
              // roadNodeMarkers because drawRoad adds exactly one marker per node, in order.
              int nodeId = data.getIntExtra("NODE_ID", 0);
              mapView.getController().setCenter(mRoad.mNodes.get(nodeId).mLocation);
              roadNodeMarkers.showBubbleOnItem(nodeId, mapView, true);

            }
        break;
        }
      }

	  	/**
	  	 * Each call adds another InfoDialogOverlay with a fixed title, snippet and departure icon
	  	 * at the given point; earlier overlays stay on the map.
	  	 */
	  	public void putMyItemizedOverlay(GeoPoint point)
	  	{
	  		ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
				// Custom Itemized Overlay
        InfoDialogOverlay current = new InfoDialogOverlay(this, overlays);

				// Title
        String titleString = "Home Sweet Home";
        String snippetString = "This is the place I live";
        OverlayItem overlay = new OverlayItem(titleString, snippetString, point);
        //set the visual aspect of the dialog window
				overlay.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
        overlay.setMarker(getResources().getDrawable(R.drawable.marker_departure));
        // add the overlay to the current Dialog Overlay
        current.addItem(overlay);
        // add to the MapView Overlays
        mapView.getOverlays().add(current);
        mapView.invalidate();
       }

	  /**
	   * Reverse-geocodes a point through Nominatim and joins all lines of the first match with ",
	   * ". It returns "" when there is no match or an IOException occurs; it performs network I/O,
	   * so it has to run off the UI thread.
	   */
	  public String getAddress(GeoPoint p)
		{
	    	GeocoderNominatim geocoder = new GeocoderNominatim(this);
	        String theAddress = null;
	    	try
	        {
	            // E6 coordinates are millionths of a degree; for example 35779590 becomes
	            // 35.77959.
	            double dLatitude = p.getLatitudeE6() * 1E-6;
	            double dLongitude = p.getLongitudeE6() * 1E-6;
	            List<Address> addresses = geocoder.getFromLocation( dLatitude, dLongitude, 1 );
	            StringBuilder sb = new StringBuilder();
	            if ( addresses.size() > 0 )
	            {
	                Address address = addresses.get(0);
	                // getMaxAddressLineIndex is inclusive, so the loop runs n+1 times; for an
	                // address without lines it returns -1 and the result is "".
	                int n = address.getMaxAddressLineIndex();
	                for ( int i=0; i<=n; i++ )
	                {
	                    if ( i != 0 )
	                    {
	                    	sb.append(", ");
	                    }
	                    sb.append(address.getAddressLine(i));
	                }
	                theAddress = new String(sb.toString());
	            }
	        }
	        catch ( IOException e )
	        {
	        }
	        if ( theAddress == null )
	        {
	        	theAddress = "";
			}
	    	return theAddress;
	    }

		/**
		 * Not a framework callback. Key code KEYCODE_UNKNOWN closes the activity and reports the
		 * key as handled; every other key goes to the default onKeyDown.
		 */
		public boolean onEnterKey(final int keyCode, final KeyEvent event)
		{

			if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
			{
				finish();
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}

		/**
		 * Forward-geocodes free text with the Google geocoding web service and returns an Address
		 * holding only the latitude and longitude of the first result, or null when encoding fails
		 * or the JSON has no usable result. The request is synchronous, so this must run off the
		 * UI thread.
		 */
		public static Address getLatLongFromAddress(String strAddress)
		{
    	Address retAddress = null;

    	try
    	{
        /**
         * Encode the address for the Google geocoding API
         * **/
    		String uri = URLEncoder.encode(strAddress, "UTF-8");

    		// The URL-encoded text is appended as the address parameter; for example "Main St"
    		// becomes "Main+St".
    		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?" + "address=" + uri + "&sensor=false");

    		HttpClient client = new DefaultHttpClient();
    		HttpResponse response;
    		StringBuilder stringBuilder = new StringBuilder();

    		try
    		{
    			response = client.execute(httpGet);
    			HttpEntity entity = response.getEntity();
          InputStream stream = entity.getContent();
          int b;
          // Reads the body one byte at a time and appends each byte as a char until end of stream
          // (-1).
          while ((b = stream.read()) != -1)
          {
            stringBuilder.append((char) b);
          }
    		}
        catch (ClientProtocolException e)
        {

        }
        catch (IOException e)
        {

        }

    	// Any network error above leaves the builder empty; parsing "" then throws JSONException,
    	// and the method returns null.
    	retAddress = new Address(null);
    	JSONObject jsonObject = new JSONObject();

    	try
    	{
            jsonObject = new JSONObject(stringBuilder.toString());
            // Takes results[0].geometry.location; an empty results array also throws JSONException
            // and gives null.
            retAddress.setLatitude(((JSONArray)jsonObject.get("results")).
                    getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));

            retAddress.setLongitude(((JSONArray)jsonObject.get("results")).
                    getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        	retAddress = null;
        }
		}
    catch (UnsupportedEncodingException e1)
    {
    	e1.printStackTrace();
      retAddress = null;
    }
		return retAddress;
		}

	/**
	 * Collects start, every entry of viaPointsTemp and destinationPointTemp (not destinationPoint)
	 * in route order, skipping nulls, and passes them to AddressGeocodeTask; the capacity of 2
	 * only presizes the list.
	 */
	public void handleSearchLocationButton()
	{
    ArrayList<GeoPoint> points = new ArrayList<GeoPoint>(2);
		if (startPoint != null)
      points.add(startPoint);
    if (viaPointsTemp != null)
      for (GeoPoint p:viaPointsTemp)
        points.add(p);
		if (destinationPointTemp != null)
			points.add(destinationPointTemp);

		AddressGeocodeTask geocodeTask = new AddressGeocodeTask(this);
		geocodeTask.execute(points);
	}

		/**
		 * Redraws the polygon as a 5-pixel stroked path. An existing polygon overlay is replaced
		 * at its own index so its drawing order stays put, and a first polygon is appended at the
		 * end; a null list gives an empty path that is still added.
		 */
		public void updateUIWithPolygon(ArrayList<GeoPoint> polygon)
		{
			List<Overlay>  mapOverlays = mapView.getOverlays();
			// Previous polygon (if it exists)
      int location = -1;
      if (polygonOverlay != null)
      {
				location = mapOverlays.indexOf(polygonOverlay);
      }

      Paint p = new Paint();
      // ARGB colour whose top byte 0x80 makes the stroke about half transparent.
      p.setColor(0x80FF0080);
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(5.0f);

      polygonOverlay = new PathOverlay(0, this);
      polygonOverlay.setPaint(p);

			if (polygon != null)
      {
        for (GeoPoint point:polygon)
        {
        	polygonOverlay.addPoint(point);
        }
      }
			// replace or add the polygon overlay
			if (location != -1)
      {
        mapOverlays.set(location, polygonOverlay);
      }
			else
      {
        mapOverlays.add(polygonOverlay);
      }
	    mapView.invalidate();
		}

		/**
		 * Replaces an itinerary pin: removes the passed marker if any, then builds a new one with
		 * the given title, icon and optional focused image (-1 means none). The index is stored as
		 * the related object, using the same START_INDEX, DEST_INDEX or via-position convention
		 * that removePoint takes; callers keep the returned marker to replace it next time.
		 */
		public ExtendedOverlayItem putMarkerItem(ExtendedOverlayItem marker, GeoPoint p, int index,
										   int titleResId, int markerResId, int markerFocusedResId)
		{
      String title, description = "";
			if (marker != null)
        itineraryMarkers.removeItem(marker);

      Drawable iconMarker = getResources().getDrawable(markerResId);
      title = getResources().getString(titleResId);

			marker = new ExtendedOverlayItem(title, description, p, this);
			marker.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
			marker.setMarker(iconMarker);
			if (markerFocusedResId != -1)
      {
				marker.setImage(getResources().getDrawable(markerFocusedResId));
      }
			marker.setRelatedObject(index);

			itineraryMarkers.addItem(marker);
			mapView.invalidate();
			return marker;
		}

		/**
		 * Appends to both via lists so they stay aligned, and pins the point with index size-1, so
		 * the third via point gets index 2. No route is requested here; callers follow with
		 * getRoadAsync.
		 */
		public void addViaPoint(GeoPoint p)
		{
      viaPoints.add(p);
			viaPointsTemp.add(p);
			putMarkerItem(null, p, viaPoints.size()-1, R.string.viapoint, R.drawable.marker_via, -1);
		}

		 /**
		  * Clears the start or destination for the sentinel indexes, otherwise removes the via
		  * point at that position. Because removal shifts later positions down, the markers are
		  * rebuilt afterwards so their stored indexes match again.
		  */
		 public void removePoint(int index)
		 {
			 if (index == START_INDEX)
         startPoint = null;
       else if (index == DEST_INDEX)
       {
         destinationPoint = null;
				 destinationPointTemp = null;
       }
       else
       {
         // An int argument selects List.remove by position, not by object.
         viaPoints.remove(index);
				 viaPointsTemp.remove(index);
       }
			 getRoadAsync();
       updateUIWithItineraryMarkers();
		 }

		/**
		 * Clears all itinerary pins and re-adds them in start, via, destination order, numbering
		 * via pins 0, 1, 2... to match their list positions.
		 */
		public void updateUIWithItineraryMarkers()
		{
			itineraryMarkers.removeAllItems();

			// Start marker
      if (startPoint != null)
      {
      	markerStart = putMarkerItem(null, startPoint, START_INDEX, R.string.departure, R.drawable.marker_departure, -1);
      }
			// Viapoints markers
      if (viaPoints != null)
      {
        for (int index = 0; index < viaPoints.size(); index++)
				{
          ExtendedOverlayItem viaPtOverlay = putMarkerItem(null, viaPoints.get(index),
           												index, R.string.viapoint, R.drawable.marker_via, -1);
				}
      }
      // Destination marker
      if (destinationPoint != null)
      {
      	markerDestination = putMarkerItem(null, destinationPoint, DEST_INDEX, R.string.destination, R.drawable.marker_destination, -1);
      }
		}

		/**
		 * Clears the step markers and the old road line, then, for a non-null road, inserts the
		 * new line and adds one step marker per node. The overlay list must hold at least two
		 * entries for the set call below.
		 */
		public final void drawRoad(MyRoad road)
    {
			roadNodeMarkers.removeAllItems();
	  	List<Overlay> mapOverlays = mapView.getOverlays();
			    // Remove previous road overlay (if it exists)
      if (roadOverlay != null)
      {
        mapOverlays.remove(roadOverlay);
      }

	    // The new road overlay
      if (road != null)
      {
        // Get road status
        int status = road.mStatus;
				roadOverlay = MyRoadManager.buildRoadOverlay(road, mapView.getContext());

        // Put the road at index 1 and move the replaced overlay to the end
        mapOverlays.add(mapOverlays.set(1, roadOverlay));
			    // Nodes
	      roadNodeMarkers.removeAllItems();
	      Drawable nodeIcon = getResources().getDrawable(R.drawable.marker_node);
		    int n = road.mNodes.size();
			  TypedArray iconIds = getResources().obtainTypedArray(R.array.direction_icons);

        for (int i=0; i<n; i++)
        {
        	MyRoadNode node = road.mNodes.get(i);
        	// A null instruction shows as an empty description rather than the text "null".
        	String instructions = (node.mInstructions==null ? "" : node.mInstructions);
          // Step titles are 1-based, so node 0 shows as "Step 1".
          ExtendedOverlayItem nodeMarker = new ExtendedOverlayItem("Step " + (i+1), instructions, node.mLocation, this);

				  nodeMarker.setSubDescription(road.getLengthDurationText(node.mLength, node.mDuration));
				  Drawable icon = nodeIcon;
				  nodeMarker.setMarkerHotspot(HotspotPlace.BOTTOM_CENTER);
				  nodeMarker.setMarker(icon);
					// The maneuver type indexes the direction_icons array; ic_empty is the default
					// when no resource is found there, and no image is set then.
					int iconId = iconIds.getResourceId(node.mManeuverType, R.drawable.ic_empty);
					if (iconId != R.drawable.ic_empty)
					{
        		Drawable image = getResources().getDrawable(iconId);
						nodeMarker.setImage(image);

        	}
        	roadNodeMarkers.addItem(nodeMarker);
			  }
			  // Recycled only after the loop; the TypedArray must not be read after this.
			  iconIds.recycle();
			  mapView.invalidate();
			  TextView textView = (TextView)findViewById(R.id.info);
			  // Length and duration for the whole route are shown in the info text view.
			  textView.setText(road.getLengthDurationText(-1));
			}
	  }

		/**
		 * Clears mRoad first so a stale route is never kept. Without both endpoints, it redraws
		 * with null to clear the map; otherwise it passes start, the via points in order and the
		 * destination to RoadSaveTask. Any exception is logged and leaves mRoad null.
		 */
		public void getRoadAsync()
		{
			try
			{
		  	mRoad = null;
				// check that from, to are defined, and call the routing service:
	    	if (startPoint == null || destinationPoint == null)
	    	{
	      	drawRoad(mRoad);
					return;
	    	}

        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>(2);
        if (startPoint != null)
          waypoints.add(startPoint);
        if (viaPoints != null)
          for (GeoPoint p:viaPoints)
          waypoints.add(p);
				if (destinationPoint != null)
          waypoints.add(destinationPoint);
					RoadSaveTask roadTask = new RoadSaveTask(this);
					roadTask.execute(waypoints);
			}
			catch (Exception ex)
			{
        ex.printStackTrace();
			  mRoad = null;
			}
    }

		/**
		 * Requires startPoint and destinationPointTemp, then hands start, viaPointsTemp and
		 * destinationPointTemp to AddressGeocodeTask, like handleSearchLocationButton. Unlike
		 * getRoadAsync, it returns without touching the drawn road when an endpoint is missing.
		 */
		public void getRoadAsyncTemp()
  	{
			try
			{
    		mRoadTemp = null;
    		// check that from, to are defined, and call the routing service:
    		if (startPoint == null || destinationPointTemp == null)
    		{
					return;
    		}
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>(2);
				if (startPoint != null)
          points.add(startPoint);
        if (viaPointsTemp != null)
          for (GeoPoint p:viaPointsTemp)
          points.add(p);
				if (destinationPointTemp != null)
					points.add(destinationPointTemp);

				AddressGeocodeTask geocodeTask = new AddressGeocodeTask(this);
				geocodeTask.execute(points);
			}
			catch (Exception ex)
			{
        ex.printStackTrace();
        mRoadTemp = null;
			}
		}
//menu
	    @Override public boolean longPressHelper(IGeoPoint p)
	    {
            // The cast requires the events overlay to deliver a GeoPoint; a copy is kept so later
            // map changes cannot alter the stored point.
            longPressPoint = new GeoPoint((GeoPoint)p);

						// The search button is the only view registered for a context menu, so
						// opening its menu shows the long-press choices; returning true consumes
						// the press.
						openContextMenu((Button)findViewById(R.id.search_button));
            return true;
	    }

	    @Override public boolean singleTapUpHelper(IGeoPoint p)
	    {
	    	// Returning false leaves single taps to the other overlays, such as marker bubbles.
	    	return false;
	    }

	    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	    {
	    	super.onCreateContextMenu(menu, v, menuInfo);
	    	MenuInflater inflater = getMenuInflater();
	        // map_long_click provides the departure, destination and via-point entries handled in
	        // onContextItemSelected.
	        inflater.inflate(R.menu.map_long_click, menu);
	    }

	    @Override public boolean onContextItemSelected(MenuItem item)
	    {
	    	switch (item.getItemId())
	    	{
	    		case R.id.action_set_as_departure:
	    		{
	    			// Passing markerStart lets putMarkerItem remove the previous departure pin
	    			// before adding the new one.
	    			startPoint = new GeoPoint(longPressPoint);
	    			markerStart = putMarkerItem(	markerStart, startPoint, START_INDEX, R.string.departure,
				    							R.drawable.marker_departure, -1);
	    			this.getRoadAsync();
						return true;
	    		}
	    		case R.id.action_set_as_destination:
	    		{
							destinationPoint = new GeoPoint(longPressPoint);
						   // The previous destination pin is replaced the same way through
						   // markerDestination.
						   markerDestination = putMarkerItem(	markerDestination, destinationPoint, DEST_INDEX, R.string.destination,
				    						        R.drawable.marker_destination, -1);
									  // viaPointsTemp becomes a copy of viaPoints, not the same list
									  // object, since addViaPoint and removePoint change both.
									  if (viaPoints != null && !viaPoints.equals(viaPointsTemp))
									  {
											viaPointsTemp = new ArrayList<GeoPoint>(viaPoints);
										}
						this.getRoadAsync();
						return true;
	    		}
	    		case R.id.action_add_as_viapoint:
	    		{
	    			// The copied destination goes into destinationPointTemp so the geocoding path
	    			// sees the same end point as routing.
	    			addViaPoint(new GeoPoint(longPressPoint));
						if (destinationPoint != null)
	    			{
		    			destinationPointTemp = destinationPoint;
						}
						this.getRoadAsync();
					return true;
	    		}
	    		default:
	    		{
					return super.onContextItemSelected(item);
	    		}
	    	}
	    }
//end of long click
	    //menu items
	    @Override public boolean onCreateOptionsMenu(Menu menu)
	    {
 	    	// Returns true without inflating any items here, which still lets the menu be
 	    	// displayed.
 	    	return true;
	    }

	    @Override public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	    {
	    	switch (item.getItemId())
	    	{
	    		case R.id.action_route:
	    		{
              // The step list returns the picked step to onActivityResult.
              Intent intent = new Intent(getApplicationContext(), RouteActivity.class );
    	    		intent.putExtra("ROAD", mRoad);
  						// getBubbledItemId is the step whose bubble is currently open; the list
  						// receives it as its initial selection.
  						intent.putExtra("NODE_ID", roadNodeMarkers.getBubbledItemId());
    	    		startActivityForResult(intent, ROUTE_REQUEST);

    	    		return true;
				  }

	    		case R.id.action_refresh:
				  {
		        // Loaded places mean the refresh action clears the station pins; with nothing
		        // loaded, it starts a station load instead.
		        if (places != null)
						{
							StationMarkerClearTask clearMarkers = new StationMarkerClearTask(this);
							clearMarkers.execute();
		        }
		        else
		        {
							StationMarkerLoaderTask refreshStations = new StationMarkerLoaderTask(this);
							refreshStations.execute();
						}
						return true;
				  }
	    		// Acts as a toggle: with a route present, it clears the route and its points;
	    		// without one, it reloads the route saved in preferences and redraws it directly,
	    		// without a new routing request.
	    		case R.id.action_clear:
				  {
		        // clear all the route first
						if (mRoad != null)
						{
							mRoad = null;
							startPoint = null;
							viaPoints = new ArrayList<GeoPoint>();
							destinationPoint = null;
							// the marker overlays stay on the map, emptied, for the points set next
						  itineraryMarkers.removeAllItems();
							roadNodeMarkers.removeAllItems();
							// roadOverlay still references the removed line, so the next drawRoad
							// remove call finds nothing to remove.
							mapView.getOverlayManager().remove(roadOverlay);
							mapView.invalidate();
						}
						else
						{
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				      // Use GSON to deserialize the saved road
				      Gson gson = new Gson();
				      String road_1Json = prefs.getString("road_1", "");

							if (!road_1Json.equals("") && !road_1Json.equals("null"))
							{
								mRoad = gson.fromJson(road_1Json, MyRoad.class);
				      }

							String road_1_startJson = prefs.getString("road_1_start", "");

							if (!road_1_startJson.equals("") && !road_1_startJson.equals("null"))
							{
								// Unlike onCreate, the saved start is applied directly as
								// startPoint here.
								startPoint = gson.fromJson(road_1_startJson, GeoPoint.class);
				      }
							// viapoints need a type token because they are a generic list
							String road_1_viaJson = prefs.getString("road_1_via", "");
							// empty string: nothing saved
							if (!road_1_viaJson.equals(""))
							{
								// one or more via points are present
								if (!road_1_viaJson.equals("null"))
								{
									Type gpListType_1 = new GeoPointListTypeToken(this).getType();
									viaPoints = gson.fromJson(road_1_viaJson, gpListType_1);
				        }
				        else
				        {
									// no via points
									viaPoints = new ArrayList<GeoPoint>();
				        }
							}
							else
							{
								// no via points
								viaPoints = new ArrayList<GeoPoint>();
							}

							String road_1_endJson = prefs.getString("road_1_end", "");

							if (!road_1_endJson.equals("") && !road_1_endJson.equals("null"))
							{
								destinationPoint = gson.fromJson(road_1_endJson, GeoPoint.class);
				      }

							ArrayList<ExtendedOverlayItem> listOfItineraryMarkers = new ArrayList<ExtendedOverlayItem>();
							// The old overlay is removed before the replacement is added at the
							// end, so the itinerary pins are never drawn twice.
							mapView.getOverlays().remove(itineraryMarkers);
							itineraryMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, listOfItineraryMarkers, mapView,
															new ViaPointInfoWindow(R.layout.viapoint_info, mapView));
							mapView.getOverlays().add(itineraryMarkers);

							updateUIWithItineraryMarkers();

							// Road node markers
				      ArrayList<ExtendedOverlayItem> nodeMarkers = new ArrayList<ExtendedOverlayItem>();
				      // Recreated the same way, because drawRoad below empties and refills this
				      // overlay.
				      mapView.getOverlays().remove(roadNodeMarkers);
				      roadNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, nodeMarkers, mapView);
				      mapView.getOverlays().add(roadNodeMarkers);

				      // The Itinerary
				      drawRoad(mRoad);
						}
						return true;
				  }
	    		case R.id.action_settings:
	    		{
				    Intent intent = new Intent( this, UserSettingActivity.class);
	    			// Uses the route request code, so a RESULT_OK from settings also lands in the
	    			// ROUTE_REQUEST case of onActivityResult.
	    			startActivityForResult(intent, ROUTE_REQUEST);
	        	return true;
	    		}
	    		case R.id.manual_refresh:
	    		{
	    			// Restarts with the same intent so onCreate runs again, reading the
	    			// preferences afresh and reloading the stations.
	    			Intent intent = this.getIntent();
						this.finish();
						startActivity(intent);
						return true;
	    		}
	    		default:
	    		{
	    			return super.onOptionsItemSelected(item);
	    		}
	    	}
	    }
	    // end of menu click listeners

	    public double getLatitude(){
	          if(myLocationOverlay != null){
	             try {
	                cachedLatitude = myLocationOverlay.getMyLocation().getLatitudeE6() / 1.0E6;
	             }
	             catch(Exception e)
	               {
	                cachedLatitude = Double.valueOf(userLatitude);
	             }
	          }
	          else if(userLatitude != null)
	             cachedLatitude = Double.valueOf(userLatitude);

	          return cachedLatitude;
	    }

	    public double getLongitude()
	    {
	        // Same fallback order as getLatitude, applied to longitude.
	        if(myLocationOverlay != null)
	        {
	            try
	            {
	            	cachedLongitude = myLocationOverlay.getMyLocation().getLongitudeE6() / 1.0E6;
	            }
	            catch(Exception e)
	            {
	            	cachedLongitude = Double.valueOf(userLongitude);
	            }
	         }
	         else if(userLongitude != null)
	        	 cachedLongitude = Double.valueOf(userLongitude);

	         return cachedLongitude;
	    }

		@Override
		protected void onResume()
    {
        super.onResume();

        if(! powerManager.isScreenOn() ) finish();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// get the offline path again just in case the user entered valid path
				offlineMapPath = sharedPrefs.getString("prefOfflineMap", null);

        // Decides between the online flow and the offline hand-off below.
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());

        Boolean bool = false;	// suppose no mbtiles can be found
        Boolean isInternetPresent = isConnect.isConnectingToInternet();

        // Offline case: looks for any of four MBTiles files, first on secondary storage, then in
        // the public Downloads folder. If one is found, MapActivityOffline is started with the
        // current coordinates; if none is found, the activity closes.
        if (! isInternetPresent)
        {
	      	if (Environment2.isSecondaryExternalStorageAvailable())
	      	{
	      		// SD card exists
	      		try
	      		{
	      			File cardFile = Environment2.getSecondaryExternalStorageDirectory();

	      			if (cardFile != null)
	      			{
	      				File theFile = new File((cardFile.toString() + "/download"));
	      				// Probing alternates between the "download" subfolder and the root for
	      				// each name in turn: download/NC1, root/NC1, download/NCE, root/NCE, and
	      				// so on; the first hit stops further checks.
	      				boolean exists = new File(theFile.toString(), "NC1.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(cardFile.toString(), "NC1.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(theFile.toString(), "NCE.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(cardFile.toString(), "NCE.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(theFile.toString(), "NCC.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(cardFile.toString(), "NCC.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(theFile.toString(), "NCW.mbtiles").exists();
	      				if (!exists)
	      					exists = new File(cardFile.toString(), "NCW.mbtiles").exists();
	      				bool = exists;	// true if there is at least 1 mbtiles
	      			}

		      		if (! bool)
		      		{
		      			// look on default download folder
								File filedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

				        if (filedir != null)
				      	{
				      		File theFile = new File((filedir.toString() + "/download"));
				      		boolean exists = new File(theFile.toString(), "NC1.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(filedir.toString(), "NC1.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(theFile.toString(), "NCE.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(filedir.toString(), "NCE.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(theFile.toString(), "NCC.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(filedir.toString(), "NCC.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(theFile.toString(), "NCW.mbtiles").exists();
				      		if (!exists)
				      			exists = new File(filedir.toString(), "NCW.mbtiles").exists();
				      		bool = exists;	// true if there is at least 1 mbtiles
				      	}
		      		}

		      		if (bool)
		      		{
		      			// Launch the Map Offline chosen
		      			Intent i = new Intent(getApplicationContext(), MapActivityOffline.class);
		      			// Coordinates are passed as decimal strings, the same format this activity
		      			// reads from its own intent.
		      			i.putExtra("user_latitude", Double.toString(getLatitude()));
		      			i.putExtra("user_longitude", Double.toString(getLongitude()));
		      			startActivity(i);
		      			finish();
		      			// Returning here skips the later launch block, so only one
		      			// MapActivityOffline is started.
		      			return;
		      		}
	      		}
	      		catch(NoSecondaryStorageException e)
	      		{
	      		  e.printStackTrace();
	      		}
	      	}
	      	else
	      	{
	      		// look on default download folder
							File filedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			        if (filedir != null)
			      	{
			      		File theFile = new File((filedir.toString() + "/download"));
			      		boolean exists = new File(theFile.toString(), "NC1.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(filedir.toString(), "NC1.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(theFile.toString(), "NCE.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(filedir.toString(), "NCE.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(theFile.toString(), "NCC.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(filedir.toString(), "NCC.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(theFile.toString(), "NCW.mbtiles").exists();
			      		if (!exists)
			      			exists = new File(filedir.toString(), "NCW.mbtiles").exists();
			      		bool = exists;	// true if there is at least 1 mbtiles
			      	}
	      	}

	      	if (bool)
					{
	    			// Launch the Map Offline chosen
        		Intent i = new Intent(getApplicationContext(), MapActivityOffline.class);

        		// Passing user latitude to Local Activity
						i.putExtra("user_latitude", Double.toString(getLatitude()));
        		// Passing user longitude to Local Activity
						i.putExtra("user_longitude", Double.toString(getLongitude()));
						startActivity(i);

        		// Close Local Activity
        		finish();
	        }
          else
          {
            // Without internet and without any tile file, the activity closes.
            finish();
	        }
	    } // end internet is not present
      else
      {
        //	Start the online application
        // if the favorite preferences have changed, then close/reopen the application
        String tempFavoritesPref = sharedPrefs.getString("prefFavorites", null);
        String tempFavoritesCheckBoxPref = sharedPrefs.getString("prefFavoriteOnly", "No");
        Boolean result = false;
        // A restart is needed when the favorites list changed while favorites-only is "Yes", or
        // when the favorites-only flag itself changed; for example, switching it from "No" to
        // "Yes" restarts.
        if (favoritesPref != null && tempFavoritesPref != null)
        {
        	if (! favoritesPref.equals(tempFavoritesPref) && tempFavoritesCheckBoxPref.equals("Yes"))
        		result = true;
        }
           if (favoriteOnlyPref != null && tempFavoritesCheckBoxPref != null)
           if (! favoriteOnlyPref.equals(tempFavoritesCheckBoxPref)) result = true;
           if (favoritesPref != null && tempFavoritesPref != null)
           if(! favoritesPref.equals(tempFavoritesPref) && tempFavoritesCheckBoxPref.equals("Yes")) result = true;
        // The snapshots are updated before restarting; finish only schedules the close, so the
        // rest of onResume still runs afterwards.
        if (result)
        {
        	// update the favorites
        	favoriteOnlyPref = tempFavoritesCheckBoxPref;
					favoritesPref = sharedPrefs.getString("prefFavorites", null);
					searchRadius = sharedPrefs.getString("prefSearchRadius", null);
		  		searchFuel = sharedPrefs.getString("prefSearchFuel", null);
		  		searchGen = sharedPrefs.getString("prefSearchGen", null);
		  		searchPrewired = sharedPrefs.getString("prefSearchPrewired", null);
      		Intent intent = this.getIntent();
      		this.finish();
     			startActivity(intent);
        }

	    // settingsInitialized is cleared from outside by the listeners and tasks. Saved search
	    // preferences are then compared with the snapshot taken in onCreate, and stations are
	    // reloaded only if something differs.
	    if(!settingsInitialized)
	    {
	    	// updates the stations based on changes to the station settings
				String tempSearchRadius = sharedPrefs.getString("prefSearchRadius", null);
        String tempSearchFuel = sharedPrefs.getString("prefSearchFuel", null);
        String tempSearchGen = sharedPrefs.getString("prefSearchGen", null);
        String tempSearchPrewired = sharedPrefs.getString("prefSearchPrewired", null);

        // A null fuel snapshot means stations were never loaded from the preferences. If all four
        // preferences are unset, "Gasoline" is written as the default and the alert is shown once;
        // otherwise any preference that has since gained a value counts as a change.
        if (this.searchFuel == null)
        {
        	if (tempSearchRadius == null && tempSearchFuel == null && tempSearchGen == null && tempSearchPrewired == null)
        	{
        		if (! fuelAlertShown)
        		{
	        		sharedPrefs.edit().putString("prefSearchFuel", "Gasoline").commit();

        			alertDialogManager.showAlertDialog(MapActivityAdvanced.this, "No Fuel Type Preference Set",
            		        "You may want to change \nyour search preferences\nto match your vehicle type." , false);

	        		fuelAlertShown = true;
        		}
        	}
        	else
        	{
        		boolean changed = false;

        		// A preference counts as changed only when it now has a value and the snapshot is
        		// null or different; one that went back to null is not counted. For example, a
        		// snapshot radius of "5" and a current "10" is a change.
        		if (tempSearchRadius != null && searchRadius == null)
		        	changed = true;
		        if (tempSearchRadius != null && searchRadius != null && !searchRadius.equals(tempSearchRadius))
		        	changed = true;
		        // The fuel snapshot is null in this branch, so a current fuel value is always a
		        // change and no equals test is needed.
		        if (tempSearchFuel != null && searchFuel == null)
		        	changed = true;
		        if (tempSearchGen != null && searchGen == null)
		        	changed = true;
		        if (tempSearchGen != null && searchGen != null && !searchGen.equals(tempSearchGen))
		        	changed = true;
		        if (tempSearchPrewired != null && searchPrewired == null)
		        	changed = true;
		        if ((tempSearchPrewired != null && searchPrewired != null && !searchPrewired.equals(tempSearchPrewired)))
		        	changed = true;
	        	if (changed)
		        {
	        		// Clears the old pins before reloading, then takes a new snapshot so the next
	        		// comparison starts from the current preferences.
	        		stationNodeMarkers.removeAllItems(); // clear existing markers first
	        		// update the favorites
	    				favoriteOnlyPref = tempFavoritesCheckBoxPref;
	    				favoritesPref = sharedPrefs.getString("prefFavorites", null);

	    		  	DataLoaderTask load = new DataLoaderTask(this);
	    		  	load.execute();

	    				searchRadius = sharedPrefs.getString("prefSearchRadius", null);
	    		  		searchFuel = sharedPrefs.getString("prefSearchFuel", null);
	    		  		searchGen = sharedPrefs.getString("prefSearchGen", null);
	    		  		searchPrewired = sharedPrefs.getString("prefSearchPrewired", null);
		        }
		    	}
        }
        else
        {
        	boolean changed = false;

        	if (tempSearchRadius != null && searchRadius == null)
		        	changed = true;

		        if (tempSearchRadius != null && searchRadius != null && !searchRadius.equals(tempSearchRadius))
		        	changed = true;

		        if (tempSearchFuel != null && searchFuel == null)
		        	changed = true;

		        // In this branch, a fuel value that differs from the snapshot also counts as a
		        // change.
		        if (tempSearchFuel != null && searchFuel != null && !searchFuel.equals(tempSearchFuel))
		        	changed = true;

		        if (tempSearchGen != null && searchGen == null)
		        	changed = true;

		        if (tempSearchGen != null && searchGen != null && !searchGen.equals(tempSearchGen))
		        	changed = true;

		        if (tempSearchPrewired != null && searchPrewired == null)
		        	changed = true;

		        if ((tempSearchPrewired != null && searchPrewired != null && !searchPrewired.equals(tempSearchPrewired)))
		        	changed = true;

	        	if (changed)
		        {
	        		stationNodeMarkers.removeAllItems(); // clear existing markers first
	        		// update the favorites
	    				favoriteOnlyPref = tempFavoritesCheckBoxPref;
	    				favoritesPref = sharedPrefs.getString("prefFavorites", null);

	    		  	DataLoaderTask load = new DataLoaderTask(this);
	    		  	load.execute();

	    				searchRadius = sharedPrefs.getString("prefSearchRadius", null);
	    		  		searchFuel = sharedPrefs.getString("prefSearchFuel", null);
	    		  		searchGen = sharedPrefs.getString("prefSearchGen", null);
	    		  		searchPrewired = sharedPrefs.getString("prefSearchPrewired", null);
		        }
        }
    	}

	      //enables GPS
	      myLocationOverlay.enableMyLocation();
      }
    }

		/**
		 * Not an activity callback; it posts a DismissProgressRunnable to the UI thread, which
		 * runs it at once when already called on that thread.
		 */
		protected void onPostExecute(String result)
    {
    		runOnUiThread(new DismissProgressRunnable(this));
    }

		@Override protected void onDestroy()
		{
			//disable GPS
  	  myLocationOverlay.disableMyLocation();
  	  super.onDestroy();
		}

		@Override protected void onPause()
		{
			super.onPause();
	    //disable GPS
			myLocationOverlay.disableMyLocation();
		}

		/**
		 * Builds placesList and places from the station database. It maps the search preferences
		 * to query filters, computes each station's distance from the user, keeps stations within
		 * the search radius, builds each station's detail text, and sorts the list. An empty or
		 * missing cursor leaves places null.
		 */
		public void getData()
    {
				if (places !=null) places=null;

      	DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext());

      	try {
    		    myDbHelper.createDataBase();
    		} catch (IOException ioe) {

    			// A failed database copy stops the calling thread with an Error, not a checked
    			// exception.
    			throw new Error("Unable to create database");
    		}

    		try {

    			// An SQLException from opening is rethrown, caught and only logged, and the method
    			// continues to the query.
    			myDbHelper.openDataBase();

				      	}catch(SQLException sqle){

    			try {
  					throw sqle;
  				} catch (SQLException e) {
  					e.printStackTrace();
  				}

    		}

				String favoritesFlag;

      	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
       	String fuel = sharedPrefs.getString("prefSearchFuel", "Gasoline");
       	String radius = sharedPrefs.getString("prefSearchRadius", "5");
       	String permgen = sharedPrefs.getString("prefSearchGen", "Any");
       	String prewired = sharedPrefs.getString("prefSearchPrewired", "Any");

      	// "Any" means no filter (null), "Yes" maps to "1" and "No" to "0"; any other text also
      	// gives null.
      	String genFlag = null;
      	if (permgen == null)
         	genFlag = null;
      	else
      	{
      		if (permgen.startsWith("Any")) genFlag = null;
      		if (permgen.startsWith("Yes")) genFlag = "1";
      		if (permgen.startsWith("No")) genFlag = "0";
      	}
      	String prewiredFlag = null;
      	if (prewired == null)
         	prewiredFlag = null;
      	else
      	{
      		if (prewired.startsWith("Any")) prewiredFlag = null;
      		if (prewired.startsWith("Yes")) prewiredFlag = "1";
      		if (prewired.startsWith("No")) prewiredFlag = "0";
      	}
      	// The prefix tests run in order and later matches overwrite earlier ones, so "Gasoline or
      	// ..." ends as GE rather than GAS, and "Diesel or ..." as DB. "All" gives an empty code
      	// and drops the generator and pre-wired filters, and an unmatched name leaves the code
      	// null.
      	String fuelCode;
      	if (fuel == null)
      		fuelCode = "GAS";
       	else
       	{
       		if (fuel.startsWith("All"))
       		{
       			fuelCode = "";
       			genFlag = null;
       			prewiredFlag = null;
       		}
       		else
       			fuelCode = null;
			if (fuel.startsWith("Any")) fuelCode = "GAS";
        	if (fuel.startsWith("Gasoline")) fuelCode = "GAS";
        	if (fuel.startsWith("Gasoline or ")) fuelCode = "GE";
        	if (fuel.startsWith("Diesel")) fuelCode = "DSL";
        	if (fuel.startsWith("Diesel or")) fuelCode = "DB";
        	if (fuel.startsWith("Bio")) fuelCode = "BD";
        	if (fuel.startsWith("E85")) fuelCode = "E85";
        	if (fuel.startsWith("Comp")) fuelCode = "CNG";
        	if (fuel.startsWith("Elec")) fuelCode = "ELEC";
        	if (fuel.startsWith("Hyd")) fuelCode = "HY";
        	if (fuel.startsWith("Liquefied Natural")) fuelCode = "LNG";
        	if (fuel.startsWith("Liquefied Pet")) fuelCode = "LPG";
       	}

      	// The favorites list is only sent as a filter while favorites-only is "Yes";
      	// favoriteOnlyPref is never null because its default is "No".
      	if (favoriteOnlyPref.equals("Yes") && this.favoritesPref != null)
         	favoritesFlag = favoritesPref;
      	else
      		favoritesFlag = null;

      	// "All" maps to 100 miles, and other values are parsed as integers. Only 2, 5, 10, 20, 50
      	// and 100 have a matching branch below, so any other radius keeps every station out.
      	int Radius;

      	if (radius == null)
      		Radius = 5;
        else
        {
        	if (radius.equals("All"))
        		Radius = 100;
        	else
        		Radius = Integer.parseInt(radius);
        }

				Cursor dbcursor = null;

        try
        {
        	// A failed query leaves dbcursor null, which is then treated the same as no rows.
        	dbcursor = myDbHelper.fetch(favoritesFlag, fuelCode, genFlag, prewiredFlag);
        }
        catch(SQLException e1)
        {
        	e1.printStackTrace();
				}

				placesList = new PlacesList2();

		    places = new ArrayList<Place2>();

		    if(dbcursor != null && dbcursor.getCount() > 0 )
		    {
          if (dbcursor.moveToFirst())
          {
          	do
          	{
	        	  Place2 place = new Place2();
          		Double latInc = 0.0, lonInc = 0.0;

          		// Coordinates are stored as text columns and parsed here; a null or non-numeric
          		// value throws.
          		latInc = Double.parseDouble(dbcursor.getString(dbcursor.getColumnIndex("Latitude")));
          		lonInc = Double.parseDouble(dbcursor.getString(dbcursor.getColumnIndex("Longitude")));

	        	if (latInc != null && lonInc != null)
	        	{
	           		place.lat2 = latInc;
		    			place.lng2 = lonInc;
		    		}

				    // haversine distance from the user location
		   	    double distance = 0.0;
			   		// Mean Earth radius in miles, so the computed distance comes out in miles.
			   		double R = 3958.756; // Miles

		    		// myLocationOverlay is non-null after onCreate, so this branch runs, and
		    		// getLatitude and getLongitude supply the intent coordinates when there is no
		    		// fix.
		    		if (myLocationOverlay != null)
		    		{
			    		Double dLat = Math.toRadians(Double.valueOf(place.lat2) - getLatitude());
			    		Double dLon = Math.toRadians(Double.valueOf(place.lng2) - getLongitude());
			    		Double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			    			    		              	Math.cos(Math.toRadians(getLatitude())) * Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
			    										Math.sin(dLon/2) * Math.sin(dLon/2);
			    		// Clamping to 1 guards asin against rounding just above 1. A 0.1 degree
			    		// latitude difference gives dLat of about 0.0017453 rad, c of about
			    		// 0.0017453 and a distance of about 6.91 miles.
			    		Double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));

			    		distance = R * c;
		    		}

		    		else
		    		{
		    			Double dLat = Math.toRadians(Double.valueOf(place.lat2) - Double.parseDouble(userLatitude));
		    			Double dLon = Math.toRadians(Double.valueOf(place.lng2) - Double.parseDouble(userLongitude));
		    			Double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		    			    		              	Math.cos(Math.toRadians(Double.parseDouble(userLatitude))) * Math.cos(Math.toRadians(Double.valueOf(place.lat2))) *
		    										Math.sin(dLon/2) * Math.sin(dLon/2);
		    			Double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));

		    			distance = R * c;
		    		}

				    // format the number
				    place.distance_my_location = String.format(Locale.US, "%.2f", distance);

				  boolean recordExists = false;
				  // skip stations farther than twice the search radius
				  if (!(distance > Radius+Radius))
				  {
				    // specific radius; otherwise remember the nearest station outside of it
				    if(Radius == 2)
				    {
				    	if(distance <= 2) recordExists = true;
				    	if (recordExists == false)
				    	{
				    		// 0.0 is the "unset" sentinel, so the first outside distance is taken
				    		// as is, and later ones replace it only when smaller.
				    		if (minDistance == 0.0) minDistance = distance;
				    		else if (distance < minDistance) minDistance = distance;
				    	}
				    }

			        if(Radius == 5)
				    {
				    	if (recordExists == false && distance <= 5) recordExists = true;
				    	if (recordExists == false)
				    	{
				    		if (minDistance == 0.0) minDistance = distance;
				    		else if (distance < minDistance) minDistance = distance;
				    	}
			        }

			        if(Radius == 10)
				    {
			        	if (recordExists == false && distance <= 10) recordExists = true;
			        	if (recordExists == false)
			        	{
			        		if (minDistance == 0.0) minDistance = distance;
			        		else if (distance < minDistance) minDistance = distance;
			        	}
			        }

			        if(Radius == 20)
				    {
			        	if (recordExists == false && distance <= 20) recordExists = true;
			        	if (recordExists == false)
			        	{
			        		if (minDistance == 0.0) minDistance = distance;
			        		else if (distance < minDistance) minDistance = distance;
			        	}
			        }

			    	if(Radius == 50)
				    {
			    		if (recordExists == false && distance <= 50) recordExists = true;
			    		if (recordExists == false)
			    		{
			    			if (minDistance == 0.0) minDistance = distance;
			    			else if (distance < minDistance) minDistance = distance;
			    		}
			        }

			    	if(Radius == 100)
				    {
			        	if (recordExists == false && distance <= 100) recordExists = true;
			        	if (recordExists == false)
			        	{
			        		if (minDistance == 0.0) minDistance = distance;
			        		else if (distance < minDistance) minDistance = distance;
			        	}
			        }

					if(recordExists)
				    {
              String stationName = dbcursor.getString(dbcursor.getColumnIndex("Station_Name"));
              // For example, "Shop #12 & Go" becomes "Shop No 12 and Go".
              stationName = stationName.replace("#", "No ");
              stationName = stationName.replace("&", "and");
              		place.name = stationName;
              // Joins street, city, state and ZIP with single spaces; a null column appears as the
              // text "null".
              StringBuilder placeAddress = new StringBuilder( dbcursor.getString(dbcursor.getColumnIndex("Street_Address")) + " " );
              placeAddress.append(dbcursor.getString(dbcursor.getColumnIndex("City")) +  " ");
              placeAddress.append(dbcursor.getString(dbcursor.getColumnIndex("State")) +  " ");
              placeAddress.append(dbcursor.getString(dbcursor.getColumnIndex("ZIP")));
              String theAddress = placeAddress.toString();
              place.formatted_address = theAddress;
				      place.formatted_phone_number = dbcursor.getString(dbcursor.getColumnIndex("Station_Phone"));
				      // Phone is never null afterwards, so the bubble text in
				      // updateUIWithStationMarkers can concatenate it directly.
				      if (place.formatted_phone_number == null) place.formatted_phone_number = "";
              place.hours = dbcursor.getString(dbcursor.getColumnIndex("Access_Days_Time"));
              place.fuelType = dbcursor.getString(dbcursor.getColumnIndex("Fuel_Type_Code"));
					    place.reference = dbcursor.getString(dbcursor.getColumnIndex("_id"));
        	    place.vicinity = dbcursor.getString(dbcursor.getColumnIndex("Street_Address"))
							    		    	+ " " + dbcursor.getString(dbcursor.getColumnIndex("City"));
				      place.id = dbcursor.getString(dbcursor.getColumnIndex("_id"));

          		place.recLastConfirmed = dbcursor.getString( dbcursor.getColumnIndex("Date_Last_Confirmed"));

						    // Each fuel type builds its own detail text. A pump count of null or
						    // "0" shows as unknown, and "1" in PermGen or PreWired shows as Yes,
						    // any other value as No.
						    if (place.fuelType.equals("GAS"))
						    {
							    String gasPumps = dbcursor.getString(dbcursor.getColumnIndex("GasPumps"));

							    if (gasPumps == null) gasPumps = "0";

							    if (gasPumps.equals( "0" ))
						        	place.fuel_type_details = "Gas Nozzles: unknown";
						        else
						        	place.fuel_type_details = "Gas Nozzles: " + gasPumps;

							    String gen = "Permanent Generator: "
							    		+ (dbcursor.getString(dbcursor.getColumnIndex("PermGen")).equals( "1" ) ? "Yes" : "No");
							    place.fuel_type_details = place.fuel_type_details + "\n" + gen;
							    String pw = "Pre-Wired: "
							    		+ (dbcursor.getString(dbcursor.getColumnIndex("PreWired")).equals( "1" ) ? "Yes" : "No");
							    place.fuel_type_details = place.fuel_type_details + "\n" + pw;
							      }

						    if (place.fuelType.equals("DSL"))
						    {
						    	String dsPumps = dbcursor.getString(dbcursor.getColumnIndex("DieselPumps"));

							    if (dsPumps == null) dsPumps = "0";

						        if (dsPumps.equals( "0" ))
							    	place.fuel_type_details = "Diesel Nozzles: unknown";
							    else
							    	place.fuel_type_details = "Diesel Nozzles: " + dsPumps;

							    String gen = "Permanent Generator: "
							    		+ (dbcursor.getString(dbcursor.getColumnIndex("PermGen")).equals( "1" ) ? "Yes" : "No");
							    place.fuel_type_details = place.fuel_type_details + "\n" + gen;
							    String pw = "Pre-Wired: "
							    		+ (dbcursor.getString(dbcursor.getColumnIndex("PreWired")).equals( "1" ) ? "Yes" : "No");
							    place.fuel_type_details = place.fuel_type_details + "\n" + pw;
							      }

							    if (place.fuelType.equals("GD"))
							    {
							    	String gasPumps = dbcursor.getString(dbcursor.getColumnIndex("GasPumps"));
								    String dsPumps = dbcursor.getString(dbcursor.getColumnIndex("DieselPumps"));

								    if (gasPumps == null) gasPumps = "0";

								    String gasDetails;
	           				        if (gasPumps.equals( "0" ))
							        	gasDetails = "Gas Nozzles: unknown";
							        else
							        	gasDetails = "Gas Nozzles: " + gasPumps;

								    if (dsPumps == null) dsPumps = "0";
								    if (!dsPumps.equals( "0" ))
								    	dsPumps = "Diesel Nozzles: " + dsPumps;
								    else
								    	dsPumps = "Diesel Nozzles: unknown";

	           				        // Gas and diesel nozzle lines come first, then the generator
	           				        // and pre-wired lines.
	           				        place.fuel_type_details = gasDetails + "\n" + dsPumps;

						            String gen = "Permanent Generator: "
						            		+ (dbcursor.getString(dbcursor.getColumnIndex("PermGen")).equals( "1" ) ? "Yes" : "No");
						            place.fuel_type_details = place.fuel_type_details + "\n" + gen;
						            String pw = "Pre-Wired: "
						            		+ (dbcursor.getString(dbcursor.getColumnIndex("PreWired")).equals( "1" ) ? "Yes" : "No");
	           				        place.fuel_type_details = place.fuel_type_details + "\n" + pw;
						              }

						            if (place.fuelType.equals("GE"))
	           				        {
	           				        	String gasPumps = dbcursor.getString(dbcursor.getColumnIndex("GasPumps"));

	           				        	if (gasPumps == null) gasPumps = "0";

	           				        	// E85 nozzles are always shown as unknown; only the gas
	           				        	// count comes from the row.
	           				        	if (gasPumps.equals( "0" ))
	           				        		place.fuel_type_details = "Gas Nozzles: unknown\nE85 Nozzles: unknown";
	           				        	else
	           				        		place.fuel_type_details = "Gas Nozzles: " + gasPumps + "\nE85 Nozzles: unknown";

	           				        	String gen = "Permanent Generator: "
	           				        			+ (dbcursor.getString(dbcursor.getColumnIndex("PermGen")).equals( "1" ) ? "Yes" : "No");
	           				        	place.fuel_type_details = place.fuel_type_details + "\n" + gen;
	           				        	String pw = "Pre-Wired: "
	           				        			+ (dbcursor.getString(dbcursor.getColumnIndex("PreWired")).equals( "1" ) ? "Yes" : "No");
	           				        	place.fuel_type_details = place.fuel_type_details + "\n" + pw;
	           				        }

	           				        if (place.fuelType.equals("DB"))
	           				        {
	           				        	String dsPumps = dbcursor.getString(dbcursor.getColumnIndex("DieselPumps"));
	           				        	String dieselDetails;
	           				        	if (dsPumps == null) dsPumps = "0";
	           				        	if (!dsPumps.equals("0"))
	           				        		dieselDetails = "Diesel Nozzles: " + dsPumps;
	           				        	else
		           				    		dieselDetails = "Diesel Nozzles: unknown";
	           				        	// The trailing newline puts the blends line directly under
	           				        	// the diesel line.
	           				        	place.fuel_type_details = dieselDetails + "\n";
		           				        String blends = dbcursor.getString(dbcursor.getColumnIndex("BD_Blends"));

	           				        	if (blends == null) blends = "0";
	           				        	if (blends.equals("0"))
	           				        		place.fuel_type_details = place.fuel_type_details + "Blends Available: unknown";
	           				        	else
	           				        		place.fuel_type_details = place.fuel_type_details + "Blends Available: " + blends;

	           				        	String gen = "Permanent Generator: "
	           				        			+ (dbcursor.getString(dbcursor.getColumnIndex("PermGen")).equals( "1" ) ? "Yes" : "No");
	           				        	place.fuel_type_details = place.fuel_type_details + "\n" + gen;
	           				        	String pw = "Pre-Wired: "
	           				        			+ (dbcursor.getString(dbcursor.getColumnIndex("PreWired")).equals( "1" ) ? "Yes" : "No");
	           				        	place.fuel_type_details = place.fuel_type_details + "\n" + pw;
	           				        }

	           				      // Biodiesel details contain only the blends line, without
	           				      // generator or pre-wired lines.
	           				      if (place.fuelType.equals("BD"))
           				              {
				        	    	String dsPumps = dbcursor.getString(dbcursor.getColumnIndex("BD_Blends"));
           				              	if (dsPumps == null) dsPumps = "0";

           				              	if (dsPumps.equals("0"))
           				              		place.fuel_type_details = "Blends Available: unknown";
           				              	else
           				              		place.fuel_type_details = "Blends Available: " + dsPumps;

           				              }

           				        	if (place.fuelType.equals("CNG"))
           				        	{
           				        		String dsPumps = dbcursor.getString(dbcursor.getColumnIndex("NG_Fill_Type_Code"));
           				        		String flow = dbcursor.getString(dbcursor.getColumnIndex("NG_PSI"));

           				        		if (dsPumps == null) dsPumps = "0";
           				        		// Any non-"0" fill code is shown as Fast Fill; the PSI
           				        		// value, when present, becomes "Compression: N PSI".
           				        		if (!dsPumps.equals("0"))
           				        			dsPumps = "Fill type: Fast Fill";

           				        		String fillType = dsPumps.equals("0") ? "Fill type: unknown" : dsPumps;

          				        		if (flow == null) flow = "0";

           				        		if (!flow.equals("0"))
           				        			flow = "Compression: " + flow + " PSI";

           				        		if (flow.equals("0"))
           				        			flow = "Compression: Unknown";

           				        		place.fuel_type_details = fillType + "\n" + flow;
           				        	}

           				        	if (place.fuelType.equals("ELEC"))
           				        	{
           				        		String level1 = dbcursor.getString(dbcursor.getColumnIndex("EV_Level1"));
           				        		String level2 = dbcursor.getString(dbcursor.getColumnIndex("EV_Level2"));
           				        		String dcFast = dbcursor.getString(dbcursor.getColumnIndex("EV_DC_Fast"));

           				        		if (level1 == null) level1 = "0";
           				        		if (!level1.equals("0"))
           				        			level1 = "Level 1 chargers: " + level1;

           				        		if (level2 == null) level2 = "0";
           				        		if (!level2.equals("0"))
           				        			level2 = "Level 2 chargers: " + level2;

           				        		if (dcFast == null) dcFast = "0";
           				        		if (!dcFast.equals("0"))
           				        			dcFast = "DC Fast chargers: " + dcFast;

           				        		// Only non-zero charger counts are joined with newlines.
           				        		// For Level 1 "0", Level 2 "4" and DC fast "2", the result
           				        		// is "Level 2 chargers: 4\nDC Fast chargers: 2"; all zero
           				        		// gives "".
           				        		String details = null;
           				        		if (!level1.equals("0")) details = level1;
           				        		if (!level2.equals("0"))
           				        		{
           				        			if (level1.equals("0"))
           				        				details = level2;
           				        			else
           				        				details = details + "\n" + level2;
           				        		}
           				        		if (!dcFast.equals("0"))
           				        		{
           				        			if (details == null)
           				        				details = dcFast;
           				        			else
           				        				details = details + "\n" + dcFast;
           				        		}
           				        		if (details == null) details = "";
           				        		place.fuel_type_details = details;
           				        	}

           				        	place.id = dbcursor.getString(dbcursor.getColumnIndex("_id"));
           				        	// Only stations that passed the radius test reach the list.
           				        	places.add(place);
				        }
				  }
			        } while (dbcursor.moveToNext());
				}
				// Sorted with StationDistanceComparator, so pins and lists show the stations in
				// that order.
				Collections.sort(places, new StationDistanceComparator(this));
				// updateUIWithStationMarkers reads the stations back through placesList.results.
				placesList.results = places;
		  }
		  else places = null;

		  // The cursor is closed only when the query returned one, and the helper is always
		  // closed.
		  if (dbcursor != null) dbcursor.close();
		  myDbHelper.close();
    }
}
