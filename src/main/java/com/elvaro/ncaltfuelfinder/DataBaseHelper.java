/*
 * Manages a SQLite database that is copied from the app's assets, and reads and writes rows of its
 * alt_fuel_main table. The constructor resolves the databases folder, and createDataBase copies
 * the asset file there when no openable database exists. openDataBase must then set the shared
 * database field before insertNew or fetch run, and close releases it. insertNew upserts one
 * comma-separated record by _id, and fetch builds a selection from an id list, a fuel code and
 * PermGen/PreWired filters.
 */
package com.elvaro.ncaltfuelfinder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper{ 
 
	/**
	 * Static and reassigned by each constructor call, so the static checkDataBase uses the folder
	 * of the most recently constructed helper.
	 */
	private static String database_path = "/data/data/com.elvaro.ncaltfuelfinder/databases/";
    private static String database_name = "alt_fuel_stations.sqlite3";
    /**
     * Set only by openDataBase; insertNew and fetch dereference it, so openDataBase must be called
     * before them.
     */
    private SQLiteDatabase database; 
    private final Context context;
    
    public DataBaseHelper(Context context) { 
    	// With version 1 and empty onCreate and onUpgrade, this helper never builds a schema; the
    	// tables come from the copied asset file.
    	super(context, database_name, null, 1);
        this.context = context;
        // the app's databases folder, wherever the platform keeps it
        database_path = context.getDatabasePath(database_name).getParent() + "/";
    }	
 
  // Copies the bundled database from the assets on first use
  public void createDataBase() throws IOException {
	  boolean dbExist = checkDataBase();
	  if(!dbExist){
		  // Creates a database at the target path, and with it the databases folder, before the
		  // copy overwrites that file with the asset's bytes.
		  this.getWritableDatabase();
		  try {
			  InputStream myInput = context.getAssets().open(database_name);
			  String outFileName = database_path + database_name;
			  OutputStream myOutput = new FileOutputStream(outFileName);
			  byte[] buffer = new byte[1024];
			  int length;
			  // Copies in chunks of up to 1024 bytes until read reports end of stream with -1.
			  while ((length = myInput.read(buffer))>0){
				  myOutput.write(buffer, 0, length);
			  }
			  myOutput.flush();
			  myOutput.close();
			  myInput.close();
		  } catch (IOException e) {
			  // Any copy failure becomes an Error, which callers catching IOException or Exception
			  // will not catch.
			  throw new Error("Error copying database");
	      }
	  }
  }
  /**
   * Tests for an existing database by opening it read-write; a missing or unopenable file raises
   * SQLiteException, leaves checkDB null and yields false.
   */
  private static boolean checkDataBase(){ 
	  SQLiteDatabase checkDB = null;
	  try{
		  String myPath = database_path + database_name;
		  checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	  }catch(SQLiteException e){ 
	  }
	  if(checkDB != null){
		  checkDB.close();
	  }
	  return checkDB != null ? true : false;
  }
  
  public void openDataBase() throws java.sql.SQLException {
	  String myPath = database_path + database_name;
	  database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
  }
  
  @Override
  public synchronized void close() {
	  if(database != null){
		  database.close();
	  }
	  super.close();
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {}
 
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
  
  
  /**
   * Splits body on commas and maps each position to a fixed column, 0 to 25; a field equal to the
   * text "null" leaves its column unset, and fields past index 25 are ignored. For example,
   * "Mon-Fri,null,V" puts Access_Days_Time=Mon-Fri and Cards_Accepted=V and skips BD_Blends. A
   * field that itself contains a comma shifts every later column.
   */
  public void insertNew(String title, String body) throws java.sql.SQLException {
	ContentValues values = new ContentValues();
	String[] cols = body.split(",");
	for(int i=0; i<cols.length; i++){
		
		if((i==0) && (!cols[i].equals("null"))) values.put("Access_Days_Time", cols[i]);
		if((i==1) && (!cols[i].equals("null"))) values.put("BD_Blends", cols[i]);
		if((i==2) && (!cols[i].equals("null"))) values.put("Cards_Accepted", cols[i]);
		if((i==3) && (!cols[i].equals("null"))) values.put("City", cols[i]);
		if((i==4) && (!cols[i].equals("null"))) values.put("Date_Last_Confirmed", cols[i]);
		if((i==5) && (!cols[i].equals("null"))) values.put("Fuel_Type_Code", cols[i]);
		if((i==6) && (!cols[i].equals("null"))) values.put("Geocode_Status", cols[i]);
		if((i==7) && (!cols[i].equals("null"))) values.put("Groups_With_Access_Code", cols[i]);
		if((i==8) && (!cols[i].equals("null"))) values.put("Intersection_Directions", cols[i]);
		if((i==9) && (!cols[i].equals("null"))) values.put("Latitude", cols[i]);
		if((i==10) && (!cols[i].equals("null"))) values.put("Longitude", cols[i]);
		if((i==11) && (!cols[i].equals("null"))) values.put("Plus4", cols[i]);
		if((i==12) && (!cols[i].equals("null"))) values.put("Station_Name", cols[i]);
		if((i==13) && (!cols[i].equals("null"))) values.put("Station_Phone", cols[i]);
		if((i==14) && (!cols[i].equals("null"))) values.put("Street_Address", cols[i]);
		if((i==15) && (!cols[i].equals("null"))) values.put("State", cols[i]);
		if((i==16) && (!cols[i].equals("null"))) values.put("ZIP", cols[i]);
		if((i==17) && (!cols[i].equals("null"))) values.put("NG_Fill_Type_Code", cols[i]);
		if((i==18) && (!cols[i].equals("null"))) values.put("NG_PSI", cols[i]);
		if((i==19) && (!cols[i].equals("null"))) values.put("EV_Level1", cols[i]);
		if((i==20) && (!cols[i].equals("null"))) values.put("EV_Level2", cols[i]);
		if((i==21) && (!cols[i].equals("null"))) values.put("EV_DC_Fast", cols[i]);
		if((i==22) && (!cols[i].equals("null"))) values.put("EV_Network", cols[i]);
		if((i==23) && (!cols[i].equals("null"))) values.put("EV_Network_Web", cols[i]);
		if((i==24) && (!cols[i].equals("null"))) values.put("_id", cols[i]);
		if((i==25) && (!cols[i].equals("null"))) values.put("Updated_At", cols[i]);
	}
	// title is only the lookup key: an existing row is updated, while a new row takes its _id from
	// field 24 of body.
	Cursor mCursor = database.query(true, "alt_fuel_main", null, "_id=?", new String[] { title },
            	null, null, null, null);
	if(mCursor!=null&&mCursor.getCount()>0){
		mCursor.close();		
		// Dropping _id keeps the update from rewriting the key of the matched row.
		values.remove("_id");
        database.update(
        	"alt_fuel_main",  
        	values,
        	"_id=?",
        	new String[] { title });
	}else{
		mCursor.close();
		database.insert("alt_fuel_main", null, values);
	}
  }
  
  
  /**
   * Precedence: a non-empty id wins, then a non-empty fuelCode, then perm or pr; when all four are
   * empty, every distinct row is returned.
   */
  public Cursor fetch(String id, String fuelCode, String perm, String pr) throws java.sql.SQLException {
		Cursor mCursor=null;
		String quer = "";
		String permGenCond = "";
		String preWireCond = "";
		// Escape quotes in values that are put into SQL string literals
		if(fuelCode!=null) fuelCode = fuelCode.replace("'", "''");
		if(perm!=null) perm = perm.replace("'", "''");
		if(pr!=null) pr = pr.replace("'", "''");
		if(id==null || id.length()==0){
			if((id==null || id.length()==0) && (fuelCode==null || fuelCode.length()==0) &&
					(perm==null || perm.length()==0) && (pr==null || pr.length()==0)){
				mCursor = database.query(true, "alt_fuel_main", null, null, null,
		                null, null, null, null);
			}else if(fuelCode!=null && fuelCode.length()>0){
				// GAS, GE, DSL and DB expand to groups (GAS covers GAS, GE and GD; GE adds E85;
				// DSL covers DSL and GD; DB adds DB and BD); any other code matches exactly.
				if(fuelCode.equals("GAS") || fuelCode.equals("GE") || fuelCode.equals("DSL") || fuelCode.equals("DB")){
					if(fuelCode.equals("GAS") || fuelCode.equals("GE")){
						if(fuelCode.equals("GAS")){
							quer = "(Fuel_Type_Code='GAS' OR Fuel_Type_Code='GE' OR Fuel_Type_Code='GD')";
						}
						if(fuelCode.equals("GE")){
							quer = "(Fuel_Type_Code='GAS' OR Fuel_Type_Code='GE' OR Fuel_Type_Code='GD' OR Fuel_Type_Code='E85')";
						}
					}
					if(fuelCode.equals("DSL") || fuelCode.equals("DB")){
						if(fuelCode.equals("DSL")){
							quer = "(Fuel_Type_Code='DSL' OR Fuel_Type_Code='GD')";							
						}
						if(fuelCode.equals("DB")){
							quer = "(Fuel_Type_Code='DSL' OR Fuel_Type_Code='GD' OR Fuel_Type_Code='DB' OR Fuel_Type_Code='BD')";
						}
					}
				}else{
					quer = "(Fuel_Type_Code='" + fuelCode + "')";
				}
				if(perm!=null && perm.length()>0){
					// For BD, DB and GE, rows with a null PermGen still pass if they are BD (or
					// E85 for GE) stations. The else branch only handles GAS and DSL, and other
					// codes get no PermGen filter. For example, DB with perm Y appends " AND
					// ((PermGen='Y') OR ((Fuel_Type_Code='BD') AND (PermGen is null)))".
					if(fuelCode.equals("BD") || fuelCode.equals("DB") || fuelCode.equals("GE")){
						if(fuelCode.equals("BD") || fuelCode.equals("DB")){
							permGenCond = " AND ((PermGen='" + perm + "') OR ((Fuel_Type_Code='BD') AND (PermGen is null)))";
						}
						if(fuelCode.equals("GE")){
							permGenCond = " AND ((PermGen='" + perm + "') OR ((Fuel_Type_Code='E85') AND (PermGen is null)))";
						}
					}else if(fuelCode.equals("GAS") || fuelCode.equals("GE") || fuelCode.equals("DSL") || fuelCode.equals("DB")){
						permGenCond = " AND (PermGen='" + perm + "')";
					}
				}
				
				if(pr!=null && pr.length()>0){
					// Same rules as the PermGen filter, applied to the PreWired column.
					if(fuelCode.equals("BD") || fuelCode.equals("DB") || fuelCode.equals("GE")){
						if(fuelCode.equals("BD") || fuelCode.equals("DB")){
							preWireCond = " AND ((PreWired='" + pr + "') OR ((Fuel_Type_Code='BD') AND (Prewired is null)))";
						}
						if(fuelCode.equals("GE")){
							preWireCond = " AND ((PreWired='" + pr + "') OR ((Fuel_Type_Code='E85') AND (Prewired is null)))";
						}
					}else if(fuelCode.equals("GAS") || fuelCode.equals("GE") || fuelCode.equals("DSL") || fuelCode.equals("DB")){
						preWireCond = " AND (PreWired='" + pr + "')";
					}
				}				
			}
		}
		if(id!=null && id.length()>0){
			if(id.contains(",")){
				// Each trimmed id becomes a bound parameter; for "5, 7" the selection is "_id
				// IN(?,?)" with arguments {"5","7"}.
				String[] ids = id.split(",");
				StringBuilder marks = new StringBuilder();
				for(int i=0; i<ids.length; i++){
					ids[i] = ids[i].trim();
					marks.append(i == 0 ? "?" : ",?");
				}
				mCursor = database.query(true, "alt_fuel_main", null, "_id IN(" + marks + ")", ids,
		                null, null, null, null);
			}else{
				mCursor = database.query(true, "alt_fuel_main", null, "_id=?", new String[] { id },
		                null, null, null, null);
			}
				
		
		}else if(fuelCode!=null && fuelCode.length()>0){
			// Joins the fuel group, the PermGen condition and the PreWired condition, each of
			// which is empty when its filter was not given.
			mCursor = database.query(true, "alt_fuel_main", null, quer + permGenCond + preWireCond, null,
	                null, null, null, null);			
		}else if((perm!=null && perm.length()>0) || (pr!=null && pr.length()>0)){
			// Without a fuel code, the filters apply across all six codes GAS, GE, GD, E85, DSL
			// and DB.
			quer = "((Fuel_Type_Code='GAS' OR Fuel_Type_Code='GE' OR Fuel_Type_Code='GD' OR Fuel_Type_Code='E85' OR Fuel_Type_Code='DSL' OR Fuel_Type_Code='DB'))";
			
			if((perm!=null && perm.length()>0)){
				permGenCond = " AND (PermGen='" + perm + "')";
				// fuelCode is always empty on this path and preWireCond is still empty, so only
				// the PermGen condition is appended here.
				if(fuelCode==null || fuelCode.length()==0) quer += permGenCond + preWireCond;
			}
			
			if((pr!=null && pr.length()>0)){
				preWireCond = " AND (PreWired='" + pr + "')";
				// With perm Y and pr N, the selection ends in " AND (PermGen='Y') AND
				// (PreWired='N')".
				if(fuelCode==null || fuelCode.length()==0) quer += preWireCond;
			}		
			if(!quer.equals("")){
				mCursor = database.query(true, "alt_fuel_main", null, quer, null, null, null, null, null);
			}					
		}
		// Moves to the first row only when there is one; an empty result is returned as it is, so
		// callers should check getCount.
		if(mCursor!=null && mCursor.getCount()>0){
			mCursor.moveToFirst();
		}			
		return mCursor;	
  }
}
