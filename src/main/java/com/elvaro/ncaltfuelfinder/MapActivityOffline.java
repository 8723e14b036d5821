/*
 * Shows fuel stations over map tiles read from a local MBTiles archive, with the station list
 * coming from a local database, so no tile server is needed. onCreate finds the archive through
 * getOfflineFile and builds the map view and its overlays. It then uses Gson to restore a route
 * saved in shared preferences and starts an OfflineLoadDataTask. getData turns database rows into
 * the shared places list, and the two updateUIWithStationMarkers methods turn that list into
 * station markers. Location callbacks keep userLatitude and userLongitude current for the distance
 * maths, and onResume reloads or restarts the screen when the search or favourites preferences
 * differ from the snapshots taken earlier.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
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
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.CloudmadeUtil;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

import unnamed.OfflineDialogListener;
import unnamed.StartOfflineActionModeListener;
import unnamed.ShowClearButtonClickListener;
import unnamed.ShowFuelButtonClickListener;
import unnamed.OfflineGeoPointListTypeToken;
import unnamed.OfflineDistanceComparator;
import unnamed.UpdateStationMarkersTask;
import unnamed.ReverseGeocodeTask;
import unnamed.OfflineLoadDataTask;

/**
 * The activity is its own location listener and map-events receiver, so the GPS and network
 * providers call back into onLocationChanged below.
 */
public class MapActivityOffline extends SherlockActivity implements LocationListener,MapEventsReceiver{
	 
	protected static final int ROUTE_REQUEST = 1;
	/**
	 * Negative tags stored as the related object of the departure and destination markers, so they
	 * cannot clash with via-point indices, which start at 0.
	 */
	protected static int START_INDEX=-2, DEST_INDEX=-1;
	
	public ActionMode actionMode;
	public MapView mapView;
	MapController mapController;
	ImageView routeButton;
	/**
	 * Restored from the "road_1_end" preference in onCreate and drawn by
	 * updateUIWithItineraryMarkers when not null.
	 */
	public GeoPoint destinationPoint;
	/**
	 * Holds the departure, via and destination markers; updateUIWithItineraryMarkers empties and
	 * refills it from startPoint, viaPoints and destinationPoint.
	 */
	public ItemizedOverlayWithBubble<ExtendedOverlayItem> itineraryMarkers;
	protected LocationManager locationManager;
	public PathOverlay roadOverlay;
	/**
	 * Route restored from the "road_1" preference; showRoad draws its path and one marker per
	 * node.
	 */
	public MyRoad mRoad; 
	protected ExtendedOverlayItem markerStart, markerDestination;
	/**
	 * One marker per route node, each with step text and an optional direction icon.
	 */
	public ItemizedOverlayWithBubble<ExtendedOverlayItem> roadNodeMarkers;
	public ItemizedOverlayWithBubble<ExtendedOverlayItem> stationNodeMarkers;
	public PlacesList2 placesList;
	/**
	 * Station list from the last load: getData sets it to null when the query returns no rows, and
	 * to a sorted list, possibly empty, when rows exist.
	 */
	public List<Place2> places;
	public ProgressDialog progressDialog;
	/**
	 * Latest known position in degrees; getLatitude and getLongitude refresh these from
	 * lastLocation, and getData measures every station distance from them.
	 */
	double userLatitude, userLongitude;
	/**
	 * Smallest distance seen by getData for a row that failed its radius test; 0.0 doubles as
	 * "nothing recorded yet".
	 */
	Double nearestDistance=0.0;
	/**
	 * Read by onResume, which compares search preferences only while this is false.
	 */
	public Boolean ready=true;
	public GeoPoint startPoint;
	/**
	 * Path stored under "prefOfflineMap"; getOfflineFile rereads it on each call, and
	 * savedOfflinePath keeps a copy when it is set.
	 */
	String offlinePath=null;
	String savedOfflinePath=null;
	
	ConnectionDetector connectionDetector;
	/**
	 * "Portrait" locks portrait; any other stored value locks landscape.
	 */
	String orientationPref;
	/**
	 * Compared with "Yes" in getData and onResume; it is read with default "No" in onCreate, so it
	 * is not null afterwards.
	 */
	String favoriteOnlyPref;
	public ImageView fuelButton;
	public ImageView clearButton;
	
	org.osmdroid.views.overlay.MyLocationOverlay locationOverlay;

	/**
	 * Route via points restored from "road_1_via"; each one becomes a marker tagged with its list
	 * index.
	 */
	public ArrayList<GeoPoint> viaPoints;
	
	
	/**
	 * Parts of the offline tile chain that onCreate builds when an archive exists; onKeyDown
	 * releases tileProviderArray and tileProvider on back.
	 */
	DefaultResourceProxyImpl resourceProxy = null;
	XYTileSource tileSource = null;
	SimpleRegisterReceiver tileReceiver = null;
	File offlineFile = null;
	File secondaryFile = null;
	File tileFile = null;
	File downloadFile = null;
	File tempFile = null;
	File archiveFile = null;
	File storageFile = null;
	File mbtilesFile=null;
	IArchiveFile[] archives = null;
	MapTileModuleProviderBase tileProvider = null;
	MapTileModuleProviderBase[] tileProviders = null;
	MapTileProviderArray tileProviderArray = null;
	/**
	 * Set by getOfflineFile to the downloads folder with an "INT: " or "EXT: " prefix when its
	 * search falls through, and shown in the no-archive dialog; it stays null when getOfflineFile
	 * returns early.
	 */
	String storageLabel=null;
	
	/**
	 * Taps are not handled here; returning false reports the event as not consumed.
	 */
	@Override
	public boolean singleTapUpHelper(IGeoPoint ip) {
		return false;
	}

	/**
	 * Long presses are likewise left unconsumed.
	 */
	@Override
	public boolean longPressHelper(IGeoPoint ip) {
		return false;
	}
	
	
	/**
	 * Chosen once per instance; onCreate uses it to decide whether stations passed in the intent
	 * may be reused.
	 */
	int sdkVersion = android.os.Build.VERSION.SDK_INT; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The theme and window feature are set before setContentView, because Android does not accept
	// a window feature request once content has been added.
	setTheme(R.style.Theme_Sherlock);
	requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	
	// Orientation is locked from this preference before the layout is inflated.
	orientationPref = settings.getString("prefOrientation","Portrait");
	 
	// Kept as a snapshot so that onResume can detect a change to the favourites list.
	favoritesPref = settings.getString("prefFavorites",null);
	favoriteOnlyPref = settings.getString("prefFavoriteOnly","No");
	
	
	final Intent intent = getIntent();
	
	if (orientationPref.equals("Portrait") ) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	}
	else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	setContentView(R.layout.activity_main_offline);
 
	FrameLayout mapLayout = (FrameLayout) findViewById(R.id.mapFrame); // get a reference to the map container in the resource xml
	CloudmadeUtil.retrieveCloudmadeKey(this.getApplicationContext());

	offlineFile = getOfflineFile(); //get offline map file path
	// The archive feeds a chain of objects: MBTilesFileArchive, then MapTileFileArchiveProvider,
	// then MapTileProviderArray, then MapView. The provider array holds the single archive
	// provider and nothing else, so tiles come only from the file.
	if (offlineFile != null && offlineFile.exists()) {
		resourceProxy = new DefaultResourceProxyImpl(this.getApplicationContext());
		// The tile source allows zoom levels 8 to 16 with 256-pixel PNG tiles, and the name
		// "mbtiles" labels it.
		tileSource = new XYTileSource("mbtiles", ResourceProxy.string.online_mode, 8, 16, 256, ".png", "http://who.cares/");
		tileReceiver = new SimpleRegisterReceiver(this);
		
		IArchiveFile[] archiveFiles = new IArchiveFile[1];
		archiveFiles[0] = MBTilesFileArchive.getDatabaseFileArchive(offlineFile);
		tileProvider = new MapTileFileArchiveProvider(tileReceiver, tileSource, archiveFiles);
		tileProviders = new MapTileModuleProviderBase[1];
		tileProviders[0] = tileProvider;
		tileProviderArray = new MapTileProviderArray(tileSource, null, tileProviders);
		mapView = new MapView(MapActivityOffline.this, 256, resourceProxy, tileProviderArray);
		// The map view replaces whatever child sits at index 0 of the frame, and is added back at
		// the same index so the views declared after it stay on top.
		mapLayout.removeViewAt(0);
		mapView.setLayoutParams(
		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT)
		);
		mapLayout.addView(mapView, 0); // add/inflate the map

	} else { 
		// This branch runs when getOfflineFile returned null or a file that does not exist. The
		// dialog shows the folder recorded in storageLabel by that search.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Default download location");
		builder.setMessage("Default download location: "+storageLabel);
		builder.setPositiveButton("OK", new OfflineDialogListener(this)); 
		AlertDialog dialog = builder.create();
		dialog.show();
		// a map with no archive, so that the screen and its dialog stay
		mapView = new MapView(MapActivityOffline.this, 256);
		mapLayout.removeViewAt(0);
		mapLayout.addView(mapView, 0);
	}
	// The events overlay is added before every marker overlay, so it is drawn first and sits
	// beneath them.
	mapView.setBuiltInZoomControls(true);
	mapView.setMultiTouchControls(true);
	MyMapEventsOverlay mEventsOverlay = new MyMapEventsOverlay(this, this);
	mapController = mapView.getController();
	mapView.getOverlays().add(mEventsOverlay);
	
	/* Layout buttons */
	routeButton = (ImageView) findViewById(R.id.route);
	fuelButton = (ImageView) findViewById(R.id.getfuel);
	clearButton = (ImageView) findViewById(R.id.clearroute);
	
	// Only the route and fuel buttons start visible; the clear button stays hidden until a
	// listener changes it.
	routeButton.setVisibility(View.VISIBLE);
	fuelButton.setVisibility(View.VISIBLE);
	clearButton.setVisibility(View.INVISIBLE);
	
	routeButton.setOnClickListener(new StartOfflineActionModeListener(this));

	fuelButton.setOnClickListener(new ShowClearButtonClickListener(this));
	
	clearButton.setOnClickListener(new ShowFuelButtonClickListener(this));
	
	/* Location */
	
	// Get LocationManager object from System Service LOCATION_SERVICE
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	// Run before the start point is chosen, so that lastLocation and the user coordinates are
	// filled from the providers' cached fixes.
	requestLocation();
	
	connectionDetector = new ConnectionDetector(getApplicationContext());
	connected = connectionDetector.isConnectingToInternet();
	// Coordinates arrive as text from the caller and are used only when no cached fix exists.
	userLatText = intent.getStringExtra("user_latitude");
	userLngText = intent.getStringExtra("user_longitude");

	GeoPoint userPoint;
	// With a cached fix the map centres on it at zoom 12. Without one, the intent extras are
	// parsed, and Double.parseDouble throws NullPointerException if either extra is absent, so a
	// caller must supply both.
	if (lastLocation != null) {
		userPoint = new GeoPoint(getLatitude(), getLongitude());
		startPoint = userPoint; 
		mapController.setCenter(startPoint);
		mapController.setZoom(12);
	} else {
		startPoint = new GeoPoint(Double.parseDouble(userLatText), Double.parseDouble(userLngText));			
		userPoint = new GeoPoint(Double.parseDouble(userLatText), Double.parseDouble(userLngText));
		mapController.setCenter(userPoint);
		mapController.setZoom(12);
	}
	
	// This centres on the user point even when a saved route start replaces startPoint further
	// down.
	mapController.setCenter(userPoint);
	mapController.setZoom(12);

		/* Get the road:  */
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Gson gson = new Gson();
		/* For the route*/
		String json = sharedPreferences.getString("road_1", "");
		// Gson writes a null object as the text "null", so that text is skipped. A missing key
		// yields "", which Gson parses to null, so mRoad stays null in that case too.
		if (!json.equals("null")) mRoad = gson.fromJson(json, MyRoad.class);
		/* For the start point */
		json = sharedPreferences.getString("road_1_start", "null");
		// A saved route start point replaces the user position as the departure marker; with
		// none saved, the user position stays.
		if (!json.equals("null")) startPoint = gson.fromJson(json, GeoPoint.class);
		/* For the via point(s) */
		json = sharedPreferences.getString("road_1_via", "");
		// A missing key gives "", which Gson parses to null, so viaPoints can end up null;
		// updateUIWithItineraryMarkers checks for that before looping.
		if (!json.equals("null")) {
			viaPoints = gson.fromJson(json, new OfflineGeoPointListTypeToken(this).getType());
		} else viaPoints = new ArrayList<GeoPoint>();
		/* For the destination point */
		json = sharedPreferences.getString("road_1_end", "");
		// Same handling as the route: "null" is skipped, and an empty value leaves
		// destinationPoint null, so no destination marker is drawn.
		if (!json.equals("null")) destinationPoint = gson.fromJson(json, GeoPoint.class);

		ArrayList<ExtendedOverlayItem> waypoints = new ArrayList<ExtendedOverlayItem>();
		// The overlay wraps the waypoints list, and updateUIWithItineraryMarkers fills it right
		// after the overlay is added to the map.
		itineraryMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>
				(this, waypoints, mapView, new ViaPointInfoWindowOffline(R.layout.itinerary_bubble, mapView));

		mapView.getOverlays().add(itineraryMarkers);
		updateUIWithItineraryMarkers();
		
		ArrayList<ExtendedOverlayItem> roadItems = new ArrayList<ExtendedOverlayItem>();
		// The node overlay is added before showRoad appends the path overlay, so the route line is
		// drawn after, and over, the step markers.
		roadNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, roadItems, mapView);
		mapView.getOverlays().add(roadNodeMarkers);
		if (mRoad != null) showRoad(mRoad);

		
		/* get markers from places list  */

		ArrayList<ExtendedOverlayItem> poiItems = new ArrayList<ExtendedOverlayItem>();
		// Station markers use static info-window bubbles; the two updateUIWithStationMarkers
		// methods fill this overlay.
		stationNodeMarkers = new ItemizedOverlayWithBubble<ExtendedOverlayItem>
			(this, poiItems, mapView, new POIInfoWindowStatic(mapView));
		
		//location overlay
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		locationOverlay = new org.osmdroid.views.overlay.MyLocationOverlay(this, mapView);
		locationOverlay.enableMyLocation();
		locationOverlay.enableFollowLocation();
		mapView.getOverlays().add(locationOverlay);
		}
	
	// Below API 14 the stations passed in the intent as "nearPlaces2_obj" are reused when present.
	// From API 14 up, and when that extra is missing, the database is always queried again through
	// the load task.
	if (sdkVersion < 14) {
		placesList = (PlacesList2) intent.getSerializableExtra("nearPlaces2_obj");
		 if (placesList != null) {
			 	places = placesList.results;
			(new UpdateStationMarkersTask(this)).execute();
		 }
		 else {
			 placesList = null;
			 places = null;
			 // The search preferences are copied after the task starts, and onResume compares
			 // these copies with the stored values to decide whether to reload.
			 OfflineLoadDataTask loaddata = new OfflineLoadDataTask(this);
				loaddata.execute(new String[]{  });
			 // The copies are null for any key never saved; onResume treats null becoming set as a
			 // change.
			 radiusPref = settings.getString("prefSearchRadius", null);
			 fuelPref = settings.getString("prefSearchFuel", null);
			 genPref = settings.getString("prefSearchGen", null);
			 prewiredPref = settings.getString("prefSearchPrewired", null);
		 }
	} else {	 
			OfflineLoadDataTask loaddata = new OfflineLoadDataTask(this);
			loaddata.execute(new String[]{  });
		 radiusPref = settings.getString("prefSearchRadius", null);
		 fuelPref = settings.getString("prefSearchFuel", null);
		 genPref = settings.getString("prefSearchGen", null);
		 prewiredPref = settings.getString("prefSearchPrewired", null);
		}
	}

	/**
	 * Returns the configured archive when that path exists; otherwise it returns the first
	 * existing file in a fixed search. On each storage root it tries NC1, NCE, NCC, NCW in turn,
	 * looking first in root/download and then in the root itself, and it searches secondary
	 * storage before the public downloads folder. For example, with only downloads/NCE.mbtiles
	 * present, the eight secondary probes miss, then downloads/download/NC1, downloads/NC1 and
	 * downloads/download/NCE miss, and downloads/NCE.mbtiles is returned.
	 */
	public File getOfflineFile() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		offlinePath = settings.getString("prefOfflineMap",null);
		File defaultFile = null;
		
		if (offlinePath != null) {
			// The configured path is kept even when that file is missing and the search below runs
			// instead.
			savedOfflinePath = offlinePath;
			offlineFile = new File(offlinePath);
			if (offlineFile != null && offlineFile.exists() ) return offlineFile;		
			// secondarySD is a local that this method never sets true, so the downloads folder is
			// searched whenever the secondary search finds nothing.
			Boolean secondarySD = false;
			Boolean secondaryAvailable=Environment2.isSecondaryExternalStorageAvailable();
			try {
			if (secondaryAvailable) {
				File secondaryFile = Environment2.getSecondaryExternalStorageDirectory();
				if (secondaryFile != null) {
						File tempFile = new File(secondaryFile.toString()+"/download");
						defaultFile = new File(tempFile.toString(),"NC1.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NC1.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCE.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCE.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCC.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCC.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCW.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCW.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
					secondarySD = false;
					// This label is reached only when every secondary probe misses; the downloads
					// search below replaces it with the "INT: " label when that folder exists.
					storageLabel = "EXT: "+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
				}			
			}
			if (!secondarySD) {
			File storageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (storageFile != null) {
					File tempFile = new File(storageFile.toString()+"/download");
					defaultFile = new File(tempFile.toString(),"NC1.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(storageFile.toString(),"NC1.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(tempFile.toString(),"NCE.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(storageFile.toString(),"NCE.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(tempFile.toString(),"NCC.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(storageFile.toString(),"NCC.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(tempFile.toString(),"NCW.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
					defaultFile = new File(storageFile.toString(),"NCW.mbtiles");
					if (defaultFile.exists())  return defaultFile;
					
				storageLabel = "INT: "+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
			}
			}
			
			
			} catch (NoSecondaryStorageException e) {
				// If a secondary storage lookup throws, the result is downloads/NC1.mbtiles
				// whether or not that file exists; onCreate checks exists() before using it.
				e.printStackTrace();
				return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "NC1.mbtiles");
			}

		} else {
			// With no configured path the same search runs, except that a null secondary directory
			// returns downloads/NC1.mbtiles at once.
			Boolean secondarySD = false;
			Boolean secondaryAvailable=Environment2.isSecondaryExternalStorageAvailable();
			try {
			if (secondaryAvailable) {
				File secondaryFile = Environment2.getSecondaryExternalStorageDirectory();
				if (secondaryFile == null) {
					return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "NC1.mbtiles");
				}
						File tempFile = new File(secondaryFile.toString()+"/download");
						defaultFile = new File(tempFile.toString(),"NC1.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NC1.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCE.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCE.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCC.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCC.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(tempFile.toString(),"NCW.mbtiles");
						if (defaultFile.exists())  return defaultFile;
						
						defaultFile = new File(secondaryFile.toString(),"NCW.mbtiles");
						if (defaultFile.exists())  return defaultFile;						
					
					secondarySD = false;			
			}
			if (!secondarySD) {
			File storageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (storageFile != null) {
				File tempFile = new File(storageFile.toString()+"/download");
				defaultFile = new File(tempFile.toString(),"NC1.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(storageFile.toString(),"NC1.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(tempFile.toString(),"NCE.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(storageFile.toString(),"NCE.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(tempFile.toString(),"NCC.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(storageFile.toString(),"NCC.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(tempFile.toString(),"NCW.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				defaultFile = new File(storageFile.toString(),"NCW.mbtiles");
				if (defaultFile.exists())  return defaultFile;
				
				storageLabel = "INT: "+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
			}
			}
			} catch (NoSecondaryStorageException e) {
				e.printStackTrace();
				return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "NC1.mbtiles");
			}	
		}

		// This line is reached when nothing matched. It returns the offlineFile field, which holds
		// the configured but missing path, or its earlier value when no path is configured; that
		// value is null on the first call from onCreate.
		return offlineFile;
	}
  
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// Back releases the tile cache and both providers before finishing. tileProviderArray
			// is set to null so that a second back press skips the release.
			if (tileProviderArray != null) {
			mapView.getOverlays().remove(tileProviderArray);
			tileProviderArray.clearTileCache();
			tileProviderArray.detach();
			tileProviderArray = null;
			tileProvider.detach();
			}
			ret = true;
			// Location updates stop before finish(), so no callback reaches the closing activity.
			removeLocationUpdates();
			finish();
			break;
		default:
			ret = super.onKeyDown( keyCode, event );
			break;
		}
		return ret;
	}
	
	/**
	 * Update UI: draw the station markers from the places passed in the intent.
	 */
	public void updateUIWithStationMarkers() {

		// Markers are cleared only when some exist, so an empty overlay is left untouched.
		if (stationNodeMarkers != null && stationNodeMarkers.size() > 0) stationNodeMarkers.removeAllItems();
		
		// The stations come from the launching intent, not from the database; a missing extra
		// leaves places null and draws nothing.
		Intent intent = getIntent();
		placesList = new PlacesList2();
		placesList = (PlacesList2) intent.getSerializableExtra("nearPlaces2_obj");
		if (placesList != null) {
			places = placesList.results;
		}
		else{
			 placesList = null;
			 places = null;
		}
		
		if (places != null) {

			// Each place becomes one pin whose icon is chosen by its fuel code.
			for (Place2 place: places) {
				GeoPoint point = new GeoPoint(place.lat2, place.lng2);
				new BigDecimal(place.distance_my_location).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				int currentIcon=-1;
				// A fuel code not listed here gets the electric icon, as on the Google map.
				if (place.fuelType.equals("GAS")) currentIcon = R.drawable.station_gas;
				if (place.fuelType.equals("DSL")) currentIcon = R.drawable.station_diesel;
				if (place.fuelType.equals("GD")) currentIcon = R.drawable.station_gas_diesel;
				if (place.fuelType.equals("GE")) currentIcon = R.drawable.station_gas_e85;
				if (place.fuelType.equals("DB")) currentIcon = R.drawable.station_diesel_bluedef;
				if (place.fuelType.equals("BD")) currentIcon = R.drawable.station_biodiesel;
				if (place.fuelType.equals("CNG")) currentIcon = R.drawable.station_cng;
				if (place.fuelType.equals("ELEC")) currentIcon = R.drawable.station_electrical;
				if (place.fuelType.equals("E85")) currentIcon = R.drawable.station_e85;
				if (place.fuelType.equals("HY")) currentIcon = R.drawable.station_hydrogen;
				if (place.fuelType.equals("LNG")) currentIcon = R.drawable.station_liquefiednatgas;
				if (place.fuelType.equals("LPG")) currentIcon = R.drawable.station_liquefiedpetgas;
				if (currentIcon == -1) currentIcon = R.drawable.station_electrical;
				// The bubble text is the fuel details built by getData, then a blank line, then
				// the phone number.
				String stationSnippet = place.fuel_type_details+ "\n\n" + place.formatted_phone_number;
				Drawable marker = getResources().getDrawable(currentIcon);				
				// The marker title is the station name and its snippet is the fuel code; the
				// description is set separately below.
				ExtendedOverlayItem poiMarker = new ExtendedOverlayItem(place.name, place.fuelType, point, this);
				
				// A bottom-centre hotspot puts the tip of the pin on the station coordinate at
				// every zoom level.
				poiMarker.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
				poiMarker.setMarker(marker);
				poiMarker.setDescription(stationSnippet);	
				
				poiMarker.setSubDescription("");
				// The Place2 is attached so that code reading the marker can get the station back.
				poiMarker.setRelatedObject(place);
				stationNodeMarkers.addItem(poiMarker);
			}
		}
	}
	
	/**
	 * Builds the same markers as updateUIWithStationMarkers, but first runs getData, so the places
	 * come from a fresh database query on the calling thread.
	 */
	public void updateUIWithStationMarkersData() {

		stationNodeMarkers.removeAllItems();
		
		getData();
		if (places != null) {

			for (Place2 place: places) {
				GeoPoint point = new GeoPoint(place.lat2, place.lng2);
				new BigDecimal(place.distance_my_location).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				int currentIcon=-1;
				if (place.fuelType.equals("GAS")) currentIcon = R.drawable.station_gas;
				if (place.fuelType.equals("DSL")) currentIcon = R.drawable.station_diesel;
				if (place.fuelType.equals("GD")) currentIcon = R.drawable.station_gas_diesel;
				if (place.fuelType.equals("GE")) currentIcon = R.drawable.station_gas_e85;
				if (place.fuelType.equals("DB")) currentIcon = R.drawable.station_diesel_bluedef;
				if (place.fuelType.equals("BD")) currentIcon = R.drawable.station_biodiesel;
				if (place.fuelType.equals("CNG")) currentIcon = R.drawable.station_cng;
				if (place.fuelType.equals("ELEC")) currentIcon = R.drawable.station_electrical;
				if (place.fuelType.equals("E85")) currentIcon = R.drawable.station_e85;
				if (place.fuelType.equals("HY")) currentIcon = R.drawable.station_hydrogen;
				if (place.fuelType.equals("LNG")) currentIcon = R.drawable.station_liquefiednatgas;
				if (place.fuelType.equals("LPG")) currentIcon = R.drawable.station_liquefiedpetgas;
				if (currentIcon == -1) currentIcon = R.drawable.station_electrical;
				String stationSnippet = place.fuel_type_details+ "\n\n" + place.formatted_phone_number;
				Drawable marker = getResources().getDrawable(currentIcon);				
				ExtendedOverlayItem poiMarker = new ExtendedOverlayItem(place.name, place.fuelType, point, this);
				
				poiMarker.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
				poiMarker.setMarker(marker);
				poiMarker.setDescription(stationSnippet);	
				
				poiMarker.setSubDescription("");
				poiMarker.setRelatedObject(place);
				stationNodeMarkers.addItem(poiMarker);
			}
		}
	}
	
	/**
	 * Clears the station markers and refreshes places from the database without drawing anything,
	 * leaving the drawing to the caller.
	 */
	public void updateMarkersData() {
		
		stationNodeMarkers.removeAllItems();
		getData();
	}
	
	/**
	 * Rebuilds every itinerary marker from scratch, so the order is departure, then each via
	 * point, then destination. markerStart and markerDestination keep the new items so they can
	 * later be passed to putMarkerItem for replacement.
	 */
	public void updateUIWithItineraryMarkers() {
		itineraryMarkers.removeAllItems();
		if (startPoint != null)
			markerStart = putMarkerItem(null,startPoint, START_INDEX, R.string.departure2, R.drawable.marker_departure2, -1);
		if (viaPoints != null) {
			for (int i = 0; i < viaPoints.size(); i++) {
				// The via marker's related object is its position in viaPoints; for example, the
				// second via point is tagged 1.
				putMarkerItem(null, viaPoints.get(i), i, R.string.viapoint, R.drawable.marker_via, -1);
			}
		}
		if (destinationPoint != null)
			markerDestination = putMarkerItem(null, destinationPoint, DEST_INDEX, R.string.destination2, R.drawable.marker_destination2, -1);
	}

	/**
	 * Put an item into the list of itinerary markers
	 */
	public ExtendedOverlayItem putMarkerItem(ExtendedOverlayItem item,
			GeoPoint p, int index, int titleResId, int markerResId, int imageResId) {
		// Passing an existing item replaces it: the old marker is removed before the new one is
		// added.
		if (item != null)
			itineraryMarkers.removeItem(item);
		Drawable marker = getResources().getDrawable(markerResId);
		String title = getResources().getString(titleResId);
		ExtendedOverlayItem newItem = new ExtendedOverlayItem(title, "", p, this);
		newItem.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
		newItem.setMarker(marker);
		// An imageResId of -1 means the bubble shows no image.
		if (imageResId != -1)
			newItem.setImage(getResources().getDrawable(imageResId));
		// The tag is START_INDEX, DEST_INDEX or a via-point index, so readers of the marker can
		// tell which itinerary point it is.
		newItem.setRelatedObject(index);
		itineraryMarkers.addItem(newItem);
		// The map is redrawn so the new marker appears without waiting for the next pan or zoom.
		mapView.invalidate();
		return newItem; 
	}

	/**
	 * Put an item into the list of station markers
	 */
	public ExtendedOverlayItem putMarkerItem2(ExtendedOverlayItem item,
			GeoPoint p, int index, String title, String description, int markerResId, int imageResId) {
		// Works like putMarkerItem but on the station overlay, taking the title and description as
		// text.
		if (item != null)
			stationNodeMarkers.removeItem(item);
		Drawable marker = getResources().getDrawable(markerResId);
		
		ExtendedOverlayItem newItem = new ExtendedOverlayItem(title, description, p, this);
		newItem.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
		newItem.setMarker(marker);
		newItem.setDescription(description);
		if (imageResId != -1)
			newItem.setImage(getResources().getDrawable(imageResId));
		newItem.setRelatedObject(index);
		stationNodeMarkers.addItem(newItem);
		mapView.invalidate();
		(new ReverseGeocodeTask(this)).execute(newItem);
		return newItem; 
	}

	
	/**
	 * Update UI: draw the road polyline and the junction markers
	 */
	public final void showRoad(MyRoad road) {
		// Node markers are cleared before the route is checked, so calling this with null empties
		// the step markers.
		roadNodeMarkers.removeAllItems();
		if (road != null) {
			// MyRoadManager turns the route's points into a path overlay drawn with this map's
			// context.
			roadOverlay = MyRoadManager.buildRoadOverlay(road, mapView.getContext());
			mapView.getOverlays().add(roadOverlay);
			
			roadNodeMarkers.removeAllItems();
			Drawable marker = getResources().getDrawable(R.drawable.marker_node);
			int n = road.mNodes.size();
			TypedArray iconIds = getResources().obtainTypedArray(R.array.direction_icons);
			
			for (int i=0; i<n; i++){
				MyRoadNode node = road.mNodes.get(i);
				String instructions = (node.mInstructions==null ? "" : node.mInstructions);
				// Steps are numbered from 1, so node 0 appears as "Step 1".
				ExtendedOverlayItem roadMarker = new ExtendedOverlayItem("Step "+(i+1), instructions, node.mLocation, this);
				
				// The subtitle gives this node's own length and duration, as formatted by the
				// route.
				roadMarker.setSubDescription(road.getLengthDurationText(node.mLength, node.mDuration));
				roadMarker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
				roadMarker.setMarker(marker);
				// The maneuver type indexes the direction_icons array; a missing entry returns
				// ic_empty, and in that case no image is set.
				int iconId = iconIds.getResourceId(node.mManeuverType, R.drawable.ic_empty);
				if (iconId != R.drawable.ic_empty){
					Drawable image = getResources().getDrawable(iconId);
					roadMarker.setImage(image);
				}
				
				roadNodeMarkers.addItem(roadMarker);
						
			}
			// A TypedArray must be recycled after use so its resources are returned.
			iconIds.recycle();
			mapView.invalidate();
			//Set route info in the text view:
			TextView distView = (TextView)findViewById(R.id.routeInfo);
			// The route info view shows the length and duration text for the whole route.
			distView.setText(road.getLengthDurationText(-1));
		}
	}

	/**
	 * Starts a new background load with the current preferences; each call creates a new task,
	 * because an AsyncTask can run only once.
	 */
	public void refreshThis() {
		OfflineLoadDataTask loaddata = new OfflineLoadDataTask(this);
		loaddata.execute(new String[]{  });
	}
/**
 * Queries the station database using filters taken from the search preferences. It then computes
 * each row's great-circle distance from the user, keeps the rows that pass the radius tests, sorts
 * them with OfflineDistanceComparator, and publishes them through places and placesList.results.
 * It opens and closes the database on every call and runs on the calling thread.
 */
public void getData() {
		
		// These locals shadow the preference fields, so reading preferences here never changes the
		// snapshots that onResume compares against.
		String fuelPref = null;
		String radiusPref = null;
		String genPref = null; 
		String prewiredPref = null;
		
		if (places != null) places = null;
		DataBaseHelper myDbHelper = new DataBaseHelper(this.getApplicationContext());
		
		//Create the database
		try {
        	myDbHelper.createDataBase();
		} 
		catch (IOException ioe) {
    	// A creation failure becomes an Error, which a catch (Exception) block in a caller does
    	// not catch.
    	throw new Error("Unable to create database");
 		}
	 
		//Open the database
    	try {
        	myDbHelper.openDataBase();
    	}
    	catch(SQLException sqle){
        	try {
				throw sqle;
			} catch (SQLException e) {
				e.printStackTrace();
			}
    	}
    	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
	   	// The defaults apply only when a key is missing, so a fresh install searches for gasoline
	   	// within 5 miles with no generator or pre-wired filter.
	   	fuelPref = settings.getString("prefSearchFuel", "Gasoline");
		radiusPref = settings.getString("prefSearchRadius", "5");
		genPref = settings.getString("prefSearchGen", "Any");
		prewiredPref = settings.getString("prefSearchPrewired", "Any");
		
		// Each "Yes…" value maps to "1", each "No…" value to "0", and each "Any…" value to null,
		// which passes no filter; for example, "Yes, permanent" gives "1".
		String searchGen2=null;
		if (genPref == null) searchGen2 = null;
		else {
			if (genPref.startsWith("Any"))searchGen2 = null;
			if (genPref.startsWith("Yes"))searchGen2 = "1";
			if (genPref.startsWith("No"))searchGen2 = "0";
		}
		
		String searchPreWired2=null;
		if (prewiredPref == null){
			searchPreWired2 = null;
		} else {
			if (prewiredPref.startsWith("Any")) searchPreWired2 = null;
			if (prewiredPref.startsWith("Yes"))  searchPreWired2 = "1";
			if (prewiredPref.startsWith("No")) searchPreWired2 = "0";
		}
		
		// The prefixes are tested in sequence and the last match wins. A value starting "Gasoline
		// or " first matches "Gasoline" (GAS) and then "Gasoline or " (GE), and a value starting
		// "Diesel or" ends as DB. "All" gives an empty term and also drops the generator and
		// pre-wired filters.
		String searchTerms = null;
		if (fuelPref == null) searchTerms = "GAS";
		else {
			if (fuelPref.startsWith("All")) {
				searchTerms = "";
				searchGen2 = null;
				searchPreWired2 = null;
			}
			if (fuelPref.startsWith("Any")) searchTerms = "GAS";
			if (fuelPref.startsWith("Gasoline")) searchTerms = "GAS";
			if (fuelPref.startsWith("Gasoline or ")) searchTerms = "GE";
			if (fuelPref.startsWith("Diesel")) searchTerms = "DSL";
			if (fuelPref.startsWith("Diesel or")) searchTerms = "DB";
			if (fuelPref.startsWith("Bio")) searchTerms = "BD";
			if (fuelPref.startsWith("E85")) searchTerms = "E85";
			if (fuelPref.startsWith("Comp")) searchTerms = "CNG";
			if (fuelPref.startsWith("Elec")) searchTerms = "ELEC";
			if (fuelPref.startsWith("Hyd")) searchTerms = "HY";
			if (fuelPref.startsWith("Liquefied Natural")) searchTerms = "LNG";
			if (fuelPref.startsWith("Liquefied Pet")) searchTerms = "LPG";
		}	
    	 // The favourites list becomes a filter only when favourites-only is "Yes" and a list has
    	 // been saved.
    	 String searchFav=null;
    	 boolean favsOnly = (favoriteOnlyPref.equals("Yes"));
    	 if (favsOnly && favoritesPref != null) searchFav = favoritesPref;
		// The radius is in miles: a missing value gives 5, "All" gives 100, and any other value
		// must be an integer string, because Integer.parseInt throws on anything else.
		int intRadius;
		if (radiusPref == null) intRadius = 5;
		else if (radiusPref.equals("All")) intRadius = 100;
		else intRadius = Integer.parseInt(radiusPref);
		Cursor cursor = null;
		try {
		cursor = myDbHelper.fetch(searchFav, searchTerms, searchGen2, searchPreWired2);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		placesList = new PlacesList2();
		places = new ArrayList<Place2>();
		// A query that fails or returns no rows skips the loop and leaves places null, as set at
		// the bottom of the method.
		if(cursor!=null && cursor.getCount() > 0) {
		//Move to first row
			if (cursor.moveToFirst()) {
				do {
					Place2 searchResult = new Place2();
					// Coordinates are stored as text and parsed for every row, including rows that
					// the radius tests later drop.
					Double tempLat = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));
					Double tempLng = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));
					if( null != tempLat && null != tempLng) {
						searchResult.lat2 = tempLat;
						searchResult.lng2 = tempLng;
					}
					
					 Double distanceKm;
						
					 // Distances are measured from getLatitude and getLongitude, that is, from the
					 // cached fix when there is one, or else from the stored coordinates.
					 Double dLat = Math.toRadians(searchResult.lat2 - getLatitude());
					 Double dLng = Math.toRadians(searchResult.lng2 - getLongitude());
					 
					 double sindLat = Math.sin(dLat / 2);
					 double sindLng = Math.sin(dLng / 2);
					 double a;
					 
					 // haversine formula, earth radius in miles
					 a = sindLat * sindLat + Math.cos(Math.toRadians(getLatitude())) 
							 * Math.cos(Math.toRadians(searchResult.lat2)) 
							 * sindLng * sindLng; 
					 
					 // Capping sqrt(a) at 1.0 keeps asin inside its domain when rounding pushes a
					 // slightly above 1. c is the central angle in radians, so c = 0.001 gives
					 // 3.96 miles.
					 Double c = 2 * Math.asin(Math.min(1.0, Math.sqrt(a))); 
					 distanceKm = 3958.756 * c;
					 
					 
					// Locale.US keeps the decimal point a dot on every device; 3.14159 is stored
					// as "3.14".
					searchResult.distance_my_location = String.format(Locale.US, "%.2f", distanceKm);
					boolean placeAdded=false;
					// Rows farther than twice the radius are dropped early; with a radius of 5,
					// anything beyond 10 miles is skipped.
					if (distanceKm > intRadius + intRadius){
						continue;
					}
					// Each fixed radius has its own block, which adds rows inside the radius and
					// feeds nearestDistance from rows outside it. Radius values that are not
					// listed reach only the radius-plus-50 block below.
					if (intRadius == 2) {
						if (!placeAdded && distanceKm <= 2) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
					}
					if (intRadius == 5 ) {
						if (!placeAdded && distanceKm <= 5) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
						
					}
					if (intRadius == 10) {
						if (!placeAdded && distanceKm <= 10) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
						
					}
					if (intRadius == 20) {
						if (!placeAdded && distanceKm <= 20) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
						
					}
					if (intRadius == 50) {
						if (!placeAdded && distanceKm <= 50) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
						
					}
					// This block also adds any row within the radius plus 50 and within 100 miles.
					// With a radius of 5, a row at 3 miles is added above. A row at 8 miles fails
					// the radius block, sets nearestDistance, and is then added here. A row at 12
					// miles was already dropped by the twice-the-radius test.
					if (distanceKm <= intRadius + 50) {
						if (!placeAdded && distanceKm <= 100) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}
						
					}
					if (intRadius == 100) {
						if (!placeAdded && distanceKm <= 100) {placeAdded = true;}
						if(!placeAdded) {
							if (nearestDistance == 0.0){
								nearestDistance = distanceKm;
							} else if (distanceKm < nearestDistance){
								nearestDistance = distanceKm;
							}
						}							
					}
					// Display fields are read only for rows that are kept, which saves column
					// reads on dropped rows.
					if (placeAdded) {
						searchResult.name = cursor.getString(cursor.getColumnIndex("Station_Name"));
						// For example, "Stop #4 & Go" is shown as "Stop No 4 and Go".
						searchResult.name = searchResult.name.replace("#", "No ");
						searchResult.name = searchResult.name.replace("&", "and");
						searchResult.formatted_address = cursor.getString(cursor.getColumnIndex("Street_Address")) 
								+ " " + cursor.getString(cursor.getColumnIndex("City")) + " " 
								+ cursor.getString(cursor.getColumnIndex("State")) + " " 
								+ cursor.getString(cursor.getColumnIndex("ZIP"));
						searchResult.formatted_phone_number = cursor.getString(cursor.getColumnIndex("Station_Phone"));
						// A missing phone number becomes "", so the marker snippet never shows the
						// text null.
						if (searchResult.formatted_phone_number == null) searchResult.formatted_phone_number = "";
						searchResult.hours = cursor.getString(cursor.getColumnIndex("Access_Days_Time"));
						searchResult.fuelType = cursor.getString(cursor.getColumnIndex("Fuel_Type_Code"));
						searchResult.reference = cursor.getString(cursor.getColumnIndex("_id"));
						searchResult.vicinity = cursor.getString(cursor.getColumnIndex("Street_Address")) + " " + 
								cursor.getString(cursor.getColumnIndex("City"));
						searchResult.id = cursor.getString(cursor.getColumnIndex("_id"));
						searchResult.recLastConfirmed = cursor.getString(cursor.getColumnIndex("Date_Last_Confirmed"));
						// The detail text depends on the fuel code. A nozzle count that is missing
						// or "0" shows as unknown, and PermGen and PreWired show "Yes" only for
						// "1".
						if (searchResult.fuelType.equals("GAS")) {
							String GasPumps = cursor.getString(cursor.getColumnIndex("GasPumps"));
							String PermGen = cursor.getString(cursor.getColumnIndex("PermGen"));
							String PreWired = cursor.getString(cursor.getColumnIndex("PreWired"));
							if (GasPumps == null) GasPumps = "0";
							// For example, "6" becomes "Gas Nozzles: 6"; the test on the next line
							// then fails, so the count is kept.
							if (!GasPumps.equals("0")) GasPumps = "Gas Nozzles: "+GasPumps;
							if (GasPumps.equals("0")) GasPumps = "Gas Nozzles: unknown";
							if (PermGen.equals("1")) PermGen = "Permanent Generator: Yes";
							else PermGen = "Permanent Generator: No";
							if (PreWired.equals("1")) PreWired = "Pre-Wired: Yes";
							else PreWired = "Pre-Wired: No";
							searchResult.fuel_type_details = GasPumps+"\n"+PermGen+"\n"+PreWired; 
						}
						if (searchResult.fuelType.equals("DSL")) {
							String DieselPumps = cursor.getString(cursor.getColumnIndex("DieselPumps"));
							String PermGen = cursor.getString(cursor.getColumnIndex("PermGen"));
							String PreWired = cursor.getString(cursor.getColumnIndex("PreWired"));
							if (DieselPumps == null) DieselPumps = "0";
							if (!DieselPumps.equals("0")) DieselPumps = "Diesel Nozzles: "+DieselPumps;
							if (DieselPumps.equals("0")) DieselPumps = "Diesel Nozzles: unknown";
							if (PermGen.equals("1")) PermGen = "Permanent Generator: Yes";
							else PermGen = "Permanent Generator: No";
							if (PreWired.equals("1")) PreWired = "Pre-Wired: Yes";
							else PreWired = "Pre-Wired: No";
							searchResult.fuel_type_details = DieselPumps+"\n"+PermGen+"\n"+PreWired; 
						}
						if (searchResult.fuelType.equals("GD")) {
							String n1 = cursor.getString(cursor.getColumnIndex("GasPumps"));
							String n2 = cursor.getString(cursor.getColumnIndex("DieselPumps"));
							String PermGen = cursor.getString(cursor.getColumnIndex("PermGen"));
							String PreWired = cursor.getString(cursor.getColumnIndex("PreWired"));
							if (n1 == null) n1 = "0";
							if (!n1.equals("0")) n1 = "Gas Nozzles: "+n1;
							if (n1.equals("0")) n1 = "Gas Nozzles: unknown";
							if (n2 == null) n2 = "0";
							if (!n2.equals("0")) n2 = "Diesel Nozzles: "+n2;
							if (n2.equals("0")) n2 = "Diesel Nozzles: unknown";
							if (PermGen.equals("1")) PermGen = "Permanent Generator: Yes";
							else PermGen = "Permanent Generator: No";
							if (PreWired.equals("1")) PreWired = "Pre-Wired: Yes";
							else PreWired = "Pre-Wired: No";
							searchResult.fuel_type_details = n1+"\n"+n2+"\n"+PermGen+"\n"+PreWired; 
						}
						if (searchResult.fuelType.equals("GE")) {
							String GasPumps = cursor.getString(cursor.getColumnIndex("GasPumps"));
							String PermGen = cursor.getString(cursor.getColumnIndex("PermGen"));
							String PreWired = cursor.getString(cursor.getColumnIndex("PreWired"));
							if (GasPumps == null) GasPumps = "0";
							// The E85 count is always shown as unknown; only the gas count comes
							// from the row.
							if (!GasPumps.equals("0")) GasPumps = "Gas Nozzles: "+GasPumps+"\nE85 Nozzles: unknown";
							if (GasPumps.equals("0")) GasPumps = "Gas Nozzles: unknown\nE85 Nozzles: unknown";
							if (PermGen.equals("1")) PermGen = "Permanent Generator: Yes";
							else PermGen = "Permanent Generator: No";
							if (PreWired.equals("1")) PreWired = "Pre-Wired: Yes";
							else PreWired = "Pre-Wired: No";
							searchResult.fuel_type_details = GasPumps+"\n"+PermGen+"\n"+PreWired; 
						}
						if (searchResult.fuelType.equals("DB")) {
							String n1 = cursor.getString(cursor.getColumnIndex("DieselPumps"));
							String n2 = cursor.getString(cursor.getColumnIndex("BD_Blends"));
							String PermGen = cursor.getString(cursor.getColumnIndex("PermGen"));
							String PreWired = cursor.getString(cursor.getColumnIndex("PreWired"));
							if (n1 == null) n1 = "0";
							if (!n1.equals("0")) n1 = "Diesel Nozzles: "+n1;
							if (n1.equals("0")) n1 = "Diesel Nozzles: unknown";
							// The diesel line carries its own newline, so the blends line follows
							// it directly in the join below.
							n1 = n1+"\n";
							if (n2 == null) n2 = "0";
							if (!n2.equals("0")) n2 = "Blends Available: "+n2;
							if (n2.equals("0")) n2 = "Blends Available: unknown";
							if (PermGen.equals("1")) PermGen = "Permanent Generator: Yes";
							else PermGen = "Permanent Generator: No";
							if (PreWired.equals("1")) PreWired = "Pre-Wired: Yes";
							else PreWired = "Pre-Wired: No";
							searchResult.fuel_type_details = n1+n2+"\n"+PermGen+"\n"+PreWired; 
						}
						if (searchResult.fuelType.equals("BD")) {  
							String n1 = cursor.getString(cursor.getColumnIndex("BD_Blends"));
							if (n1 == null) n1 = "0";
							if (!n1.equals("0")) n1 = "Blends Available: "+n1;
							if (n1.equals("0")) n1 = "Blends Available: unknown";
							searchResult.fuel_type_details = n1;
						}
						if (searchResult.fuelType.equals("CNG")) {  
							String n1 = cursor.getString(cursor.getColumnIndex("NG_Fill_Type_Code"));
							String n2 = cursor.getString(cursor.getColumnIndex("NG_PSI"));
							if (n1 == null) n1 = "0";
							// Any non-zero fill code is shown as fast fill; only a missing value
							// or "0" gives unknown.
							if (!n1.equals("0")) n1 = "Fill type: Fast Fill";
							if (n1.equals("0")) n1 = "Fill type: unknown";
							if (n2 == null) n2 = "0";
							if (!n2.equals("0")) n2 = "Compression: "+n2+" PSI";
							if (n2.equals("0")) n2 = "Compression: Unknown";
							searchResult.fuel_type_details = n1+"\n"+n2; 
						}
						// Only the charger levels with a non-zero count are listed, one per line,
						// and all zeros give "".
						if (searchResult.fuelType.equals("ELEC")) {
							String n1 = cursor.getString(cursor.getColumnIndex("EV_Level1"));
							String n2 = cursor.getString(cursor.getColumnIndex("EV_Level2"));
							String n3 = cursor.getString(cursor.getColumnIndex("EV_DC_Fast"));
							if (n1 == null) n1 = "0";
							if (!n1.equals("0")) n1 = "Level 1 chargers: "+n1;
							if (n2 == null) n2 = "0";
							if (!n2.equals("0")) n2 = "Level 2 chargers: "+n2;
							if (n3 == null) n3 = "0";
							if (!n3.equals("0")) n3 = "DC Fast chargers: "+n3;
							
							// For example, level 1 "0", level 2 "4" and DC "2" build "Level 2
							// chargers: 4" and then append "DC Fast chargers: 2" on a new line.
							String n4 = null;
							if (n1.equals("0") == false) {
								n4 = n1;
							}
							if (n2.equals("0") == false) {
								if (n1.equals("0") == true) {
									n4 = n2;
								} else n4 = n4+"\n"+n2;
							}
							if (n3.equals("0") == false) {
								if (n4 == null) {
									n4 = n3;
								} else n4 = n4+"\n"+n3;
							}							
							if (n4 == null) n4 = "";
							
							searchResult.fuel_type_details = n4; 
						}
						searchResult.id = cursor.getString(cursor.getColumnIndex("_id"));
						places.add(searchResult);		
					}

		        } while(cursor.moveToNext());
        	}
		// The kept rows are sorted only after the loop, so placesList.results receives the final
		// order.
		Collections.sort(places, new OfflineDistanceComparator(this));
		placesList.results=places;
		}
		else {
			// A query with no rows leaves places null, which the updateUIWithStationMarkers
			// methods treat as nothing to draw.
			places=null;
		}
		if (cursor != null) cursor.close(); 
		// The helper is closed on every path that reaches here, so the next call opens the
		// database again.
		myDbHelper.close();
		
	}
	
	/**
	 * These start as the intent's coordinates; onLocationChanged overwrites them with the position
	 * held before each update.
	 */
	String userLatText=null;
	String userLngText=null;
	
	/**
	 * Counters used by onLocationChanged: each update adds 10, matching the 10-metre minimum
	 * distance passed to requestLocationUpdates.
	 */
	private int thresholdMeters = 0;
	private int distanceTravelled = 0;
	private int totalDistance = 0;
	Boolean connected = false;
	Boolean flagN=false;
	Location lastLocation=null;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean locationAvailable = false;
	private Float bearing;
    String fuelPref = null;
    String radiusPref = null;
    String genPref = null;
    String prewiredPref = null;
    /**
     * Ensures the "no fuel type" alert shows at most once per activity instance.
     */
    public Boolean noFuelAlertShown = false;
    private Boolean flagAd=false;
    AlertDialogManager alertManager = new AlertDialogManager();
	String favoritesPref=null;
	
	@Override  
    protected void onDestroy() {
    	// Updates are removed here as well as in onPause, because the activity can be destroyed
    	// without ever resuming again.
    	removeLocationUpdates();
    	super.onDestroy();
    }
	
	@Override  
    protected void onPause() {    
		super.onPause();
		// Location updates stop while the activity is hidden; onResume requests them again.
		removeLocationUpdates();
		// The overlay uses its own location listening, so it is disabled separately.
		if (locationOverlay != null) locationOverlay.disableMyLocation();
		pm =
	            (PowerManager) getSystemService(Context.POWER_SERVICE);
    } 
	PowerManager pm;
	@Override
    protected void onResume() {
		pm =
                (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A resume while the screen is off finishes the activity instead of restarting location
		// work.
		if (!pm.isScreenOn()) finish();
		// The listener was removed in onPause, so it is registered again here, which also
		// refreshes lastLocation.
		requestLocation();
		if (locationOverlay != null) locationOverlay.enableMyLocation();
		super.onResume();
		
		// This local shadows the flagN field, so only this call's checks decide whether to
		// restart.
		Boolean flagN = false;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String prefFavorites = settings.getString("prefFavorites",null);
		String prefFavoriteOnly = settings.getString("prefFavoriteOnly","No");

		// A changed favourites list matters only while favourites-only is "Yes", but any change to
		// the favourites-only setting itself forces a restart.
		if (favoritesPref != null && prefFavorites != null) {
			if (!favoritesPref.equals(prefFavorites) && prefFavoriteOnly.equals("Yes")) flagN = true;	
		}
			if (favoriteOnlyPref != null && prefFavoriteOnly != null) {
				if (!favoriteOnlyPref.equals(prefFavoriteOnly)) flagN = true;	
			}
			if (favoritesPref != null && prefFavorites != null && !favoritesPref.equals(prefFavorites)) {
				if (prefFavoriteOnly.equals("Yes")) flagN = true;
			}
			// A restart finishes this instance and relaunches it with the same intent, so onCreate
			// rebuilds the map and reloads the stations with the new settings.
			if (flagN) {
				favoriteOnlyPref = prefFavoriteOnly;
				favoritesPref = settings.getString("prefFavorites",null);
				radiusPref = settings.getString("prefSearchRadius", null);
				fuelPref = settings.getString("prefSearchFuel", null);
				genPref = settings.getString("prefSearchGen", null);
				prewiredPref = settings.getString("prefSearchPrewired", null);
				final Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		
		// The search preferences are compared only while ready is false.
		if (!ready) {
		    final String radiusPrefSet = settings.getString("prefSearchRadius", null);
		    final String fuelPrefSet = settings.getString("prefSearchFuel", null);
		    final String genPrefSet = settings.getString("prefSearchGen", null);
		    final String prewiredPrefSet = settings.getString("prefSearchPrewired", null);
		    // When no search preference was ever saved, "Gasoline" is stored as the fuel type and
		    // the alert shows once. Otherwise the stored values are compared with the snapshots.
		    if (fuelPref == null) {
		    	if (radiusPrefSet == null && fuelPrefSet == null && genPrefSet == null && prewiredPrefSet ==null) {
		    			if (!noFuelAlertShown) {
		    				SharedPreferences.Editor editor = settings.edit();
		    				// commit writes the value synchronously, so getData sees "Gasoline" on
		    				// its next read.
		    				editor.putString("prefSearchFuel","Gasoline").commit();
		    				alertManager.showAlertDialog(this, "No Fuel Type Preference Set", "You may want to change \nyour search preferences\nto match your vehicle type.", false);
		    				noFuelAlertShown = true;
		    			}
		    	}
		    	else {
					    // A preference that has become set, or whose value changed, triggers an
					    // in-place reload rather than a restart; for example, a radius snapshot of
					    // "5" against a stored "10". The reload clears the markers, starts a load
					    // task and refreshes every snapshot.
					    if (radiusPrefSet != null && radiusPref == null) flagN = true;
					    if (radiusPref != null && radiusPrefSet != null && !radiusPref.equals(radiusPrefSet)) flagN = true;
					    if (fuelPrefSet != null && fuelPref == null) flagN = true;
					    if (fuelPref != null && fuelPrefSet != null && !fuelPref.equals(fuelPrefSet)) flagN = true;
					    if (genPrefSet != null && genPref == null) flagN = true;
					    if (genPref != null && genPrefSet != null && !genPref.equals(genPrefSet)) flagN = true;
					    if (prewiredPrefSet != null && prewiredPref == null) flagN = true;
					    if (prewiredPref != null && prewiredPrefSet != null && !prewiredPref.equals(prewiredPrefSet)) flagN = true;
					    if (flagN) {
					    	stationNodeMarkers.removeAllItems();
					    	favoriteOnlyPref = prefFavoriteOnly;
							favoritesPref = settings.getString("prefFavorites",null);
							OfflineLoadDataTask loaddata = new OfflineLoadDataTask(this);
							loaddata.execute(new String[]{  });
					    	radiusPref = settings.getString("prefSearchRadius", null);
							fuelPref = settings.getString("prefSearchFuel", null);
							genPref = settings.getString("prefSearchGen", null);
							prewiredPref = settings.getString("prefSearchPrewired", null);
							noFuelAlertShown = true;
					    }
				 }
			} else {
				 if (radiusPrefSet != null && radiusPref == null) flagN = true;
				    if (radiusPref != null && radiusPrefSet != null && !radiusPref.equals(radiusPrefSet)) flagN = true;
				    if (fuelPrefSet != null && fuelPref == null) flagN = true;
				    if (fuelPref != null && fuelPrefSet != null && !fuelPref.equals(fuelPrefSet)) flagN = true;
				    if (genPrefSet != null && genPref == null) flagN = true;
				    if (genPref != null && genPrefSet != null && !genPref.equals(genPrefSet)) flagN = true;
				    if (prewiredPrefSet != null && prewiredPref == null) flagN = true;
				    if (prewiredPref != null && prewiredPrefSet != null && !prewiredPref.equals(prewiredPrefSet)) flagN = true;
				    if (flagN) {
				    	stationNodeMarkers.removeAllItems();
				    	favoriteOnlyPref = prefFavoriteOnly;
						favoritesPref = settings.getString("prefFavorites",null);
						OfflineLoadDataTask loaddata = new OfflineLoadDataTask(this);
						loaddata.execute(new String[]{  });
				    	radiusPref = settings.getString("prefSearchRadius", null);
						fuelPref = settings.getString("prefSearchFuel", null);
						genPref = settings.getString("prefSearchGen", null);
						prewiredPref = settings.getString("prefSearchPrewired", null);
						noFuelAlertShown = true;
				    }
			}
			
		}	
	}
	
	
	private void requestLocation() {
		// GPS updates arrive after every 10 metres of movement, with no minimum time between them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, this);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (gpsEnabled || networkEnabled) {
			this.locationAvailable = true;
		} 
		
		if (locationManager != null) {
			// A cached GPS fix is preferred. Failing that, network updates are requested and the
			// cached network fix is used; if neither exists, the coordinates stay as they were.
			lastLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLocation != null) {
				userLatitude = lastLocation.getLatitude();
				userLongitude = lastLocation.getLongitude();
			} else if (networkEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0,
						10, this);
				lastLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastLocation != null) {
					userLatitude = lastLocation.getLatitude();
					userLongitude = lastLocation.getLongitude();
				}
			}
		}
	}
	
	/**
	 * Stop using GPS listener
	 * Calling this function will stop using GPS in your app
	 * */
	public void stopUsingGPS(){
		// Has the same effect as removeLocationUpdates, exposed publicly for other callers.
		if(locationManager != null){
			locationManager.removeUpdates(MapActivityOffline.this);
		}		
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude(){
			// Once requestLocation has set lastLocation, that fix takes precedence over the stored
			// fields, including values written by onLocationChanged.
			userLatitude = (lastLocation == null) ? userLatitude : lastLocation.getLatitude();
		return userLatitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude(){
			userLongitude = (lastLocation == null) ? userLongitude : lastLocation.getLongitude();
		return userLongitude;
	}
	
	private void removeLocationUpdates() {
		if (locationManager != null) locationManager.removeUpdates(this);
	}
	
	@Override
	public void onLocationChanged(final Location location) {
		// The position held before this update is saved as text before the new coordinates are
		// stored.
		userLatText = String.valueOf(userLatitude);
		userLngText = String.valueOf(userLongitude);
		userLatitude = location.getLatitude();
		userLongitude = location.getLongitude();
		bearing = location.getBearing();
		
        thresholdMeters = 1609;  //1609 = 1 mile
        // Each update counts as 10 metres. Updates from the 161st on pass the 1609 threshold, and
        // the 1610th brings the count to 16100, which exceeds 16090 and restarts the activity.
        distanceTravelled += 10;
        if(distanceTravelled >= thresholdMeters) {
            totalDistance += distanceTravelled; 
            // restart the activity to reload stations around the new position
            if (distanceTravelled > 16090) 
            {
	            	distanceTravelled = 0;
	            	totalDistance=0;
	            	final Intent intent = getIntent();
	        		removeLocationUpdates();
	        		if (locationOverlay != null) locationOverlay.disableMyLocation();
	    			finish();
	    			startActivity(intent);            	
            }
        }
	}

	/**
	 * Provider changes are not acted on here; requestLocation checks the provider state each time
	 * it runs.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public String getAddress(GeoPoint p) {
	    GeocoderNominatim geocoder = new GeocoderNominatim(this);
	    String theAddress;
	    try {
	        // The E6 values are converted to degrees; for example, 35123456 becomes 35.123456.
	        double dLatitude = p.getLatitudeE6()*1E-6;
	        double dLongitude = p.getLongitudeE6()*1E-6;
	        List<Address> addresses = geocoder.getFromLocation(dLatitude, dLongitude, 1);
	        StringBuilder sb = new StringBuilder();
	        // Every line of the first address is joined with ", "; no match gives an empty string
	        // rather than null.
	        if (addresses.size() > 0) {
	            Address address = addresses.get(0);
	            int n = address.getMaxAddressLineIndex();
	            for (int i=0; i<=n; i++) {
	                if (i!=0)
	                    sb.append(", ");
	                sb.append(address.getAddressLine(i));
	                }
	            theAddress = new String(sb.toString());
	        } else {
	        	theAddress = null;
	        }
	        if (theAddress != null) {
	            return theAddress;
	        } else {
	            return "";
	        }
	    } catch (IOException e) {
	        // A failed lookup also returns "", so callers never receive null from this method.
	        return "";
	    }
	}

	
}
