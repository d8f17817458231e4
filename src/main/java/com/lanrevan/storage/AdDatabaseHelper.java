/*
 * SQLiteOpenHelper for a local database with seven tables: download ads, interstitial ads, pushed
 * APKs, an APK wall file list, APK statistics, present-again entries with an insert time, and app
 * records with open counts. Table and column names are public constants, so other code builds its
 * queries with the same spellings. A new database runs createTables, and any version change drops
 * every table and then recreates it, so stored rows are lost on upgrade.
 */
package com.lanrevan.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Database file name given to SQLiteOpenHelper, which creates the file in the app's private
	 * databases directory on first open.
	 */
	private static final String DB_SNOWFOX_RT = "snowfoxad1.db";
	/**
	 * Raising this number makes Android call onUpgrade on the next open, which wipes all seven
	 * tables.
	 */
	private static final int DB_VERSION = 3;
	
	public static final String APK_STATICS_TABLE = "apk_statics";
	public static final String APK_WALL_TABLE = "apk_wall";
	public static final String DOWNLOAD_AD_TABLE = "download_ad";
	public static final String INTERSTITIAL_AD_TABLE = "interstitial_ad";
	public static final String PRESENT_AGAIN_TABLE = "present_again";
	public static final String PUSH_APK_TABLE = "push_apk";
	public static final String APPS_RECORD_TABLE = "apps_record";
	
	
	public static final String INSERT_TIME_COLUMN = "insert_time";
	public static final String ID_COLUMN = "_id";
	public static final String FILE_PATH_COLUMN = "file_path";
	public static final String APK_PATH_COLUMN = "apk_path";
	public static final String PACKAGE_NAME_COLUMN = "packagename";
	public static final String HISTORY_ID_SNAKE_COLUMN = "history_id";
	public static final String P_POLICY_COLUMN = "p_policy";
	public static final String PACKAGE_LABEL_COLUMN = "packagelabel";
	public static final String PACKAGE_SIGNATURE_COLUMN = "packagesignature";
	public static final String APK_LINK_COLUMN = "ApkLink";
	public static final String APK_SIZE_COLUMN = "ApkSize";
	public static final String HISTORY_ID_COLUMN = "HistoryId";
	public static final String POLICY_ID_COLUMN = "PolicyId";
	public static final String ADMIN_STATUS_COLUMN = "AdminStatus";
	public static final String PACKAGE_VERSION_COLUMN = "packageversion";
	public static final String AD_TYPE_COLUMN = "AdType";
	public static final String TITLE_COLUMN = "Title";
	public static final String CONTENT_COLUMN = "Content";
	public static final String IMAGE_LINK_COLUMN = "ImageLink";
	public static final String SHOW_TYPE_COLUMN = "ShowType";
	public static final String INSTALL_TYPE_COLUMN = "InstallType";
	public static final String STATICS_TYPE_COLUMN = "statics_type";
	public static final String APP_NAME_COLUMN = "app_name";
	public static final String VERSION_NAME_COLUMN = "version_name";
	public static final String VERSION_CODE_COLUMN = "version_code";
	public static final String OPENS_COLUMN = "opens";
	
	public AdDatabaseHelper(Context context) {
		super(context, DB_SNOWFOX_RT, null, DB_VERSION);
	}

	/**
	 * Each statement uses create table if not exists, so running it against an existing schema
	 * does not fail, but a table that already exists keeps its old columns.
	 */
	private void createTables(SQLiteDatabase db){
		try {
			// SQLite accepts long and Long as column type names and gives them numeric affinity,
			// so integer values are stored as integers.
			db.execSQL("create table if not exists " + DOWNLOAD_AD_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					PACKAGE_NAME_COLUMN + " text, " + 
					APK_PATH_COLUMN + " text, " + 
					APK_LINK_COLUMN + " text, " +
					HISTORY_ID_COLUMN + " integer, " +
					APK_SIZE_COLUMN + " integer, " +
					POLICY_ID_COLUMN + " long, " +
					ADMIN_STATUS_COLUMN + " integer" +
					");");
			db.execSQL("create table if not exists " + INTERSTITIAL_AD_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " +
					AD_TYPE_COLUMN + " integer, " +
					TITLE_COLUMN + " text, " +
					CONTENT_COLUMN + " text, " + 
					APK_LINK_COLUMN + " text, " + 
					IMAGE_LINK_COLUMN + " text, " + 
					HISTORY_ID_COLUMN + " integer, " +
					APK_SIZE_COLUMN + " integer, " +
					SHOW_TYPE_COLUMN + " integer, " +
					INSTALL_TYPE_COLUMN + " integer, " +
					POLICY_ID_COLUMN + " long, " +
					ADMIN_STATUS_COLUMN + " integer" +
					");");
			// This table and apk_statics use the snake_case columns history_id and p_policy, while
			// the download, interstitial and present-again tables use HistoryId and PolicyId; both
			// constant pairs exist and name different columns.
			db.execSQL("create table if not exists " + PUSH_APK_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					PACKAGE_NAME_COLUMN + " text, " + 
					PACKAGE_VERSION_COLUMN + " integer, " +
					PACKAGE_LABEL_COLUMN + " text, " +
					HISTORY_ID_SNAKE_COLUMN + " Long, " + 
					P_POLICY_COLUMN + " Long" +
					");");
			db.execSQL("create table if not exists " + APK_WALL_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					FILE_PATH_COLUMN + " text" + 
					");");
			db.execSQL("create table if not exists " + APK_STATICS_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					STATICS_TYPE_COLUMN + " text, " + 
					PACKAGE_NAME_COLUMN + " text, " +
					HISTORY_ID_SNAKE_COLUMN + " integer, " +
					P_POLICY_COLUMN + " Long" +
					");");
			// Same columns as the download table plus insert_time.
			db.execSQL("create table if not exists " + PRESENT_AGAIN_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					INSERT_TIME_COLUMN + " long, " + 
					PACKAGE_NAME_COLUMN + " text, " + 
					APK_PATH_COLUMN + " text, " + 
					APK_LINK_COLUMN + " text, " +
					HISTORY_ID_COLUMN + " integer, " +
					APK_SIZE_COLUMN + " integer, " +
					POLICY_ID_COLUMN + " long, " +
					ADMIN_STATUS_COLUMN + " integer" +
					");");
			db.execSQL("create table if not exists " + APPS_RECORD_TABLE +
					" (" + ID_COLUMN + " integer primary key autoincrement, " + 
					PACKAGE_NAME_COLUMN + " text, " + 
					APP_NAME_COLUMN + " text, " + 
					VERSION_NAME_COLUMN + " text, " + 
					VERSION_CODE_COLUMN + " integer, " + 
					OPENS_COLUMN + " integer" + 
					");");
			
		} catch (Exception e) {
			// An exception in any statement skips the remaining statements and is only printed;
			// onCreate and onUpgrade still return normally.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Android calls this only when the database file does not yet exist.
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
		// Dropping first means the if-not-exists statements build tables with the current column
		// lists instead of keeping old ones; the old and new version numbers are not consulted.
		dropTables(db);
		createTables(db);
	}

	
	private void dropTables(SQLiteDatabase db){
		try {
			// Each drop uses if exists, so a table absent from the old schema does not cause an
			// error.
			db.execSQL("drop table if exists  " + DOWNLOAD_AD_TABLE);
			db.execSQL("drop table if exists  " + INTERSTITIAL_AD_TABLE);
			db.execSQL("drop table if exists  " + PUSH_APK_TABLE);
			db.execSQL("drop table if exists  " + APK_WALL_TABLE);
			db.execSQL("drop table if exists  " + APK_STATICS_TABLE);
			db.execSQL("drop table if exists  " + PRESENT_AGAIN_TABLE);
			db.execSQL("drop table if exists  " + APPS_RECORD_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
