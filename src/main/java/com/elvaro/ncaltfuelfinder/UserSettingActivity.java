/*
 * Builds the settings screen from the user_settings preference XML and fills the offline map list
 * with whichever of the four regional .mbtiles files (NC1, NCE, NCC, NCW) it finds on the device.
 * onCreate first picks one storage location: secondary external storage (its root or its download
 * subfolder) if it holds any of the files, otherwise the public Downloads directory (its root or a
 * download subfolder inside it). It then resolves a full path for each file within that one
 * location. The non-null paths become list entries whose values are the file paths. Finally it
 * sets the custom settings_page layout and wires the close image to CloseSettingsListener.
 */
package com.elvaro.ncaltfuelfinder;

import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.CloseSettingsListener;

/**
 * onCreate calls the deprecated PreferenceActivity methods addPreferencesFromResource and
 * findPreference, so deprecation warnings are suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class UserSettingActivity extends PreferenceActivity {
	/**
	 * Key of the ListPreference whose entries onCreate replaces; because setEntryValues is given
	 * file paths, its stored value is the absolute path of the chosen .mbtiles file.
	 */
	public static final String KEY_FILTER_SHOW = "prefOfflineMap";
    /**
     * Preference key strings whose suffixes match the map file base names NC1, NCE, NCC and NCW
     * that onCreate searches for.
     */
    public static final String KEY_NC1 = "prefDownload_NC1";
    public static final String KEY_NCE = "prefDownload_NCE";
    public static final String KEY_NCC = "prefDownload_NCC";
    public static final String KEY_NCW = "prefDownload_NCW";
    public static final int progress_bar_type = 0; 
    // Button to close setting page
	ImageView actionImage;
	
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference hierarchy must be loaded right after this, before
        // findPreference(KEY_FILTER_SHOW) further down, or that lookup has nothing to return.
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.user_settings);
        // Each path holds the absolute path of one regional file or stays null when that file is
        // not in the chosen location; which of them are null later selects the list entries.
        String pathAllNC = null;
        String pathEasternNC = null;
        String pathCentralNC = null;
        String pathWesternNC = null;
        // sdExternalPath is the secondary storage root and sdExternalDownloadPath its download
        // subfolder; sdPublicPath is the public Downloads directory and sdDownloadPath a download
        // folder inside it. A download path is left non-null only when its paired root is set too,
        // which the resolution below relies on when it falls back to the root without a null
        // check.
        File sdExternalDownloadPath = null;
        File sdExternalPath = null;
        File sdDownloadPath = null;
        File sdPublicPath = null;
        // offlineMapPresent turns true once any map is seen in the chosen location;
        // offlineMapOnSecondary stops the public Downloads search once secondary storage has a
        // map.
        Boolean offlineMapPresent = false;
        Boolean offlineMapOnSecondary = false;
        
        // Get the paths of the downloaded .mbtiles files    
        if (Environment2.isSecondaryExternalStorageAvailable()) {
        	try {
        		File secondaryPath = Environment2.getSecondaryExternalStorageDirectory();
        		if (secondaryPath != null) {
        			// The download subfolder is the first place each file is looked for; the
        			// storage root is the second.
        			sdExternalDownloadPath = new File(secondaryPath.toString()+"/download");
        			// All eight candidates (four files, each in the download subfolder and in the
        			// root) must be missing for secondary storage to be dropped; finding just one,
        			// e.g. NCW.mbtiles in the root, keeps both secondary paths for every file.
        			if ((!new File(sdExternalDownloadPath.toString(), "NC1.mbtiles").exists()) && (!new File(secondaryPath.toString(), "NC1.mbtiles").exists()) &&
        				(!new File(sdExternalDownloadPath.toString(), "NCE.mbtiles").exists()) && (!new File(secondaryPath.toString(), "NCE.mbtiles").exists()) &&
        				(!new File(sdExternalDownloadPath.toString(), "NCC.mbtiles").exists()) && (!new File(secondaryPath.toString(), "NCC.mbtiles").exists()) &&
        				(!new File(sdExternalDownloadPath.toString(), "NCW.mbtiles").exists()) && (!new File(secondaryPath.toString(), "NCW.mbtiles").exists())) {
        				sdExternalDownloadPath = null;
        				sdExternalPath = null;
        			}
        			else {
        				offlineMapOnSecondary = true;
        				offlineMapPresent = true;
        				// Set only here, so sdExternalPath is non-null whenever
        				// sdExternalDownloadPath survives this block.
        				sdExternalPath = secondaryPath;
        			}        			
        		}    
        		else {
    				sdExternalDownloadPath = null;
    				sdExternalPath = null;
        		}
        		// Only look in the public downloads folder if no map was found on the secondary storage
    			if (offlineMapOnSecondary == false) {
    				// Fallback when secondary storage exists but holds none of the files; it runs
    				// the same test as the branch for devices without secondary storage.
    				File publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    				if (publicPath != null) {
                        // The subfolder sits inside the public Downloads directory, so a file is
                        // looked for at Downloads/download/NCE.mbtiles before
                        // Downloads/NCE.mbtiles.
                        sdDownloadPath = new File(publicPath.toString()+"/download");
                        // Any one of the eight files selects the public location, by the same rule
                        // as the secondary check above.
                        if ((new File(sdDownloadPath.toString(), "NC1.mbtiles").exists()) || (new File(publicPath.toString(), "NC1.mbtiles").exists()) ||
                                (new File(sdDownloadPath.toString(), "NCE.mbtiles").exists()) || (new File(publicPath.toString(), "NCE.mbtiles").exists()) ||
                                (new File(sdDownloadPath.toString(), "NCC.mbtiles").exists()) || (new File(publicPath.toString(), "NCC.mbtiles").exists()) ||
                                        (new File(sdDownloadPath.toString(), "NCW.mbtiles").exists()) || (new File(publicPath.toString(), "NCW.mbtiles").exists())) {
                            offlineMapPresent = true;
                            sdPublicPath = publicPath;
            			}
                        else {
                        	// Clearing sdDownloadPath marks the public location as unused;
                        	// sdPublicPath was never set in this case.
                        	sdDownloadPath = null;
                        }
    				}
    			}
    		} catch (NoSecondaryStorageException ex) {
    			// The stack trace is printed and onCreate carries on without an offline map list.
    			ex.printStackTrace();
    		}    
        }
        else {
        	// Without secondary storage, only the public Downloads directory is searched, with the
        	// same eight-file test.
        	File publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (publicPath != null) {
                sdDownloadPath = new File(publicPath.toString()+"/download");
                if ((new File(sdDownloadPath.toString(), "NC1.mbtiles").exists()) || (new File(publicPath.toString(), "NC1.mbtiles").exists()) ||
                        (new File(sdDownloadPath.toString(), "NCE.mbtiles").exists()) || (new File(publicPath.toString(), "NCE.mbtiles").exists()) ||
                        (new File(sdDownloadPath.toString(), "NCC.mbtiles").exists()) || (new File(publicPath.toString(), "NCC.mbtiles").exists()) ||
                        (new File(sdDownloadPath.toString(), "NCW.mbtiles").exists()) || (new File(publicPath.toString(), "NCW.mbtiles").exists()))  {
                    offlineMapPresent = true;
                    sdPublicPath = publicPath;
                }
                else {
                	sdDownloadPath = null;
                }
            }
        }
        
        // Each of the four blocks below resolves one file the same way. Secondary storage wins
        // because sdExternalDownloadPath is checked first, and within a location the download
        // subfolder wins over the root. A file missing from the chosen location stays null even if
        // it exists in the other one: with NCE on secondary and NC1 only in public Downloads,
        // pathAllNC is null.
        if (sdExternalDownloadPath != null) {
        	if ((new File(sdExternalDownloadPath.toString(), "NC1.mbtiles")).exists()) {
        		pathAllNC = sdExternalDownloadPath + "/NC1.mbtiles";
        	}
        	else if ((new File(sdExternalPath.toString(), "NC1.mbtiles")).exists()) {
        		pathAllNC = sdExternalPath + "/NC1.mbtiles";
        	}
        	else {
        		pathAllNC = null;
        	}
        }
        else if (sdDownloadPath != null) {
        	if ((new File(sdDownloadPath.toString(), "NC1.mbtiles")).exists()) {
        		pathAllNC = sdDownloadPath + "/NC1.mbtiles";
        	}
        	else if ((new File(sdPublicPath.toString(), "NC1.mbtiles")).exists()) {
        		pathAllNC = sdPublicPath + "/NC1.mbtiles";
        	}
        	else {
        		pathAllNC = null;
        	}
        }
        else {
        	pathAllNC = null;
        }
        // Same resolution for NCE.mbtiles, the file listed as the eastern part.
        if (sdExternalDownloadPath != null) {
        	if ((new File(sdExternalDownloadPath.toString(), "NCE.mbtiles")).exists()) {
        		pathEasternNC = sdExternalDownloadPath + "/NCE.mbtiles";
        	}
        	else if ((new File(sdExternalPath.toString(), "NCE.mbtiles")).exists()) {
        		pathEasternNC = sdExternalPath + "/NCE.mbtiles";
        	}
        	else {
        		pathEasternNC = null;
        	}
        }
        else if (sdDownloadPath != null) {
        	if ((new File(sdDownloadPath.toString(), "NCE.mbtiles")).exists()) {
        		pathEasternNC = sdDownloadPath + "/NCE.mbtiles";
        	}
        	else if ((new File(sdPublicPath.toString(), "NCE.mbtiles")).exists()) {
        		pathEasternNC = sdPublicPath + "/NCE.mbtiles";
        	}
        	else {
        		pathEasternNC = null;
        	}
        }
        else {
        	pathEasternNC = null;
        }
        // Same resolution for NCC.mbtiles, the file listed as the central part.
        if (sdExternalDownloadPath != null) {
        	if ((new File(sdExternalDownloadPath.toString(), "NCC.mbtiles")).exists()) {
        		pathCentralNC = sdExternalDownloadPath + "/NCC.mbtiles";
        	}
        	else if ((new File(sdExternalPath.toString(), "NCC.mbtiles")).exists()) {
        		pathCentralNC = sdExternalPath + "/NCC.mbtiles";
        	}
        	else {
        		pathCentralNC = null;
        	}
        }
        else if (sdDownloadPath != null) {
        	if ((new File(sdDownloadPath.toString(), "NCC.mbtiles")).exists()) {
        		pathCentralNC = sdDownloadPath + "/NCC.mbtiles";
        	}
        	else if ((new File(sdPublicPath.toString(), "NCC.mbtiles")).exists()) {
        		pathCentralNC = sdPublicPath + "/NCC.mbtiles";
        	}
        	else {
        		pathCentralNC = null;
        	}
        }
        else {
        	pathCentralNC = null;
        }
        // Same resolution for NCW.mbtiles, the file listed as the western part.
        if (sdExternalDownloadPath != null) {
        	if ((new File(sdExternalDownloadPath.toString(), "NCW.mbtiles")).exists()) {
        		pathWesternNC = sdExternalDownloadPath + "/NCW.mbtiles";
        	}
        	else if ((new File(sdExternalPath.toString(), "NCW.mbtiles")).exists()) {
        		pathWesternNC = sdExternalPath + "/NCW.mbtiles";
        	}
        	else {
        		pathWesternNC = null;
        	}
        }
        else if (sdDownloadPath != null) {
        	if ((new File(sdDownloadPath.toString(), "NCW.mbtiles")).exists()) {
                pathWesternNC = sdDownloadPath + "/NCW.mbtiles";
            }
            else if ((new File(sdPublicPath.toString(), "NCW.mbtiles")).exists()) {
            	pathWesternNC = sdPublicPath + "/NCW.mbtiles";
            }
            else {
            	pathWesternNC = null;
            }
        }
        else {
        	pathWesternNC = null;
        }
        // Labels and values stay parallel arrays in the fixed order All, Eastern, Central,
        // Western, with missing files dropped from both.
        ListPreference listPref = (ListPreference) findPreference(KEY_FILTER_SHOW);
        // The list is rewritten only when a map was found; otherwise its entries and enabled state
        // stay as the XML defines them. The branches cover each of the 15 non-empty combinations
        // of found files, and a map found in the chosen location also resolves to a non-null path,
        // so one branch matches.
        if (offlineMapPresent != false) {
            // All four files found. This branch and the other multi-entry branches set no value,
            // so whatever value is already stored is left unchanged.
            if ((pathAllNC != null) && (pathEasternNC != null) && (pathCentralNC != null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"All of NC", "Eastern part of NC", "Central part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathEasternNC, pathCentralNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC != null) && (pathCentralNC != null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"Eastern part of NC", "Central part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathEasternNC, pathCentralNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC == null) && (pathCentralNC != null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"All of NC", "Central part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathCentralNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC != null) && (pathCentralNC == null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"All of NC", "Eastern part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathEasternNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC != null) && (pathCentralNC != null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"All of NC", "Eastern part of NC", "Central part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathEasternNC, pathCentralNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC != null) && (pathCentralNC == null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"All of NC", "Eastern part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathEasternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC == null) && (pathCentralNC != null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"All of NC", "Central part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathCentralNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC == null) && (pathCentralNC == null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"All of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathAllNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC != null) && (pathCentralNC != null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"Eastern part of NC", "Central part of NC"};
                CharSequence[] mapsPaths = {pathEasternNC, pathCentralNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC != null) && (pathCentralNC == null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"Eastern part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathEasternNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC == null) && (pathCentralNC != null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"Central part of NC", "Western part of NC"};
                CharSequence[] mapsPaths = {pathCentralNC, pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC != null) && (pathEasternNC == null) && (pathCentralNC == null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"All of NC"};
                CharSequence[] mapsPaths = {pathAllNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setValueIndex(0);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC != null) && (pathCentralNC == null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"Eastern part of NC"};
                CharSequence[] mapsPaths = {pathEasternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setValueIndex(0);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC == null) && (pathCentralNC != null) && (pathWesternNC == null)) {
                CharSequence[] maps = {"Central part of NC"};
                CharSequence[] mapsPaths = {pathCentralNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setValueIndex(0);
                listPref.setEnabled(true);
            }
            else if ((pathAllNC == null) && (pathEasternNC == null) && (pathCentralNC == null) && (pathWesternNC != null)) {
                CharSequence[] maps = {"Western part of NC"};
                CharSequence[] mapsPaths = {pathWesternNC};
                listPref.setEntries(maps);
                listPref.setEntryValues(mapsPaths);
                listPref.setValueIndex(0);
                listPref.setEnabled(true);
            }
        }   
    	
    // Inflate the view
        setContentView(R.layout.settings_page);
        
        // Get the image view for the button to close user settings
        actionImage = (ImageView) findViewById(R.id.imgClose);
        // The close image belongs to the settings_page layout, so it can be looked up only after
        // setContentView above; it is made visible here whatever its layout default.
        actionImage.setVisibility(View.VISIBLE);
        
        // Set onclicklistener for button to close user settings
        actionImage.setOnClickListener(new CloseSettingsListener(UserSettingActivity.this));
    }
}
