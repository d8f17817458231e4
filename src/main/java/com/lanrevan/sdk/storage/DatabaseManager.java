/*
 * Keeps ad payloads, pushed-package records, statistics rows and per-package open counts in a
 * SQLite database reached through AdDatabaseHelper, behind a lazily created singleton. Every read
 * and write wraps its work in openDatabase and closeDatabase, which share a reference count, so
 * the first concurrent user opens the connection and the last one closes it. Several reads consume
 * what they return: the oldest download or interstitial row, the newest wall row, and the whole
 * statics table are deleted after they are read. Wall ads are written to files named by a digest,
 * and only the file path goes into the table. getInstance must run before any other call, because
 * it sets the static helper and context the other methods use.
 */
package com.lanrevan.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanrevan.data.AppsRecordParams;
import com.lanrevan.storage.AdDatabaseHelper;
import com.lanrevan.storage.ApkInfo;

public class DatabaseManager {
	/**
	 * Created on the first getInstance call and cleared by release.
	 */
	private static DatabaseManager instance;
	public static final String APP_TAG = "lanreVan_JMT_1001";
	/**
	 * Set only when the singleton is created; the context passed to later getInstance calls is
	 * ignored.
	 */
	private static AdDatabaseHelper dbHelper;
	/**
	 * Connection shared by every caller while openCount is above zero; it is replaced each time
	 * the count climbs from 0 back to 1.
	 */
	private SQLiteDatabase database;
	private static Context appContext;
	/**
	 * Number of callers currently between openDatabase and the matching closeDatabase.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	/**
	 * Synchronized so two threads making the first call together still create one instance. The
	 * application context is kept rather than the one passed in, so the singleton does not hold on
	 * to a caller's Activity.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager();
			dbHelper = new AdDatabaseHelper(context.getApplicationContext());
			appContext = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Empties apk_statics by dropping it and creating it again. Returns false only if opening the
	 * database or either SQL statement throws.
	 */
	private boolean recreateStaticsTable() {
		SQLiteDatabase database;
		try {
			database = openDatabase();
			try {
				database.execSQL("drop table if exists  apk_statics");
				database.execSQL("create table if not exists apk_statics (_id integer primary key autoincrement, statics_type text, packagename text, history_id integer, p_policy Long);");
			} finally {
				closeDatabase();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the apk_wall row that points at this file; getLastWallAd deletes the file itself.
	 */
	private boolean deleteWallByPath(String path) {
		SQLiteDatabase database;
		try {
			database = openDatabase();
			try {
				database.delete("apk_wall","file_path=?",new String[]{String.valueOf(path)});
			} finally {
				closeDatabase();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Deletes by historyId, so every download_ad row sharing that id is removed, not just the one
	 * that was read.
	 */
	public boolean deleteDownloadAd(DownloadData downloadData){
		SQLiteDatabase database;
		try{
			database=openDatabase();
			try {
				database.delete("download_ad","HistoryId=?",new String[]{String.valueOf(downloadData.historyId)});
			} finally {
				closeDatabase();
			}
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	private boolean deleteInterstitialAd(InterstitialData data) {
		SQLiteDatabase database;
		try {
			database = openDatabase();
			try {
				database.delete("interstitial_ad",
						"HistoryId=?", new String[] { String.valueOf(data.historyId) });
			} finally {
				closeDatabase();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The order is "_id " with no DESC and the limit "0,1" means offset 0, count 1, so this
	 * returns the row with the lowest _id. For example, with rows 4, 7 and 9 it returns row 4. The
	 * cursor and connection are closed on both return paths. An exception from openDatabase or
	 * query is not caught.
	 */
	public DownloadData queryLastDownloadAd(){
		SQLiteDatabase database=openDatabase();
		Cursor cursor=database.query("download_ad", null, null, null, null, null, "_id ", "0,1");
		if (cursor!=null){
			if (cursor.moveToFirst()){
				DownloadData downloadData=new DownloadData();
				downloadData.packageName=cursor.getString(cursor.getColumnIndex("packagename"));
				downloadData.apkLink=cursor.getString(cursor.getColumnIndex("ApkLink"));
				downloadData.historyId=cursor.getInt(cursor.getColumnIndex("HistoryId"));
				downloadData.apkSize=cursor.getInt(cursor.getColumnIndex("ApkSize"));
				downloadData.apkStoragePath=cursor.getString(cursor.getColumnIndex("apk_path"));
				downloadData.adminStatus=cursor.getInt(cursor.getColumnIndex("AdminStatus"));
				downloadData.policyId=cursor.getLong(cursor.getColumnIndex("PolicyId"));
				Log.i("test","[getLastDownloadAd]_id:"+cursor.getInt(cursor.getColumnIndex("_id"))+",data:"+downloadData);
				cursor.close();
				closeDatabase();
				return downloadData;
			}
			cursor.close();
		}
		closeDatabase();
		return null;
	}

	/**
	 * Returns null for a missing or empty file, or when reading or decoding throws.
	 */
	private AdWallCodec loadWallAdFromPath(String path){
		byte[] bytes;
		try{
			bytes= FileUtils.readFile(path);
			if ((bytes==null)||(bytes.length<=0)){
				return null;
			}
			return AdWallCodec.decode(new String(bytes));
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encodes the ad and writes it under the app's files directory. It returns null when encoding
	 * gives null or an empty string, or when it throws before the path is built. Identical encoded
	 * data maps to the same name, so the earlier file is overwritten.
	 */
	private String saveWallAdToFile(AdWallCodec adWallCodec){
		String path = null;
		try {
			String cipherJsonData = AdWallCodec.encode(adWallCodec);
			if (cipherJsonData!=null){
				if (cipherJsonData.length()<=0){
					return null;
				}
				// file name is the MD5 hex of the encoded data
				StringBuilder stringBuilder=new StringBuilder(String.valueOf(appContext.getFilesDir()));
				// Signum 1 makes BigInteger read the digest as positive. toString(16) drops
				// leading zeros, so the name can be shorter than 32 hex digits; for example, a
				// digest starting with byte 0x0f gives a name starting with "f".
				stringBuilder.append(File.separator).append(new BigInteger(1,
						MessageDigest.getInstance("MD5").digest(cipherJsonData.getBytes("utf-8"))).toString(16));
				path=stringBuilder.toString();
				FileUtils.writeFile(path, cipherJsonData.getBytes("utf-8"));
				return path;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Deletes the present_again rows whose package name is packageName.
	 */
	public boolean deletePresentAgainByPackage(String packageName){
		try {
			SQLiteDatabase database=openDatabase();
			try {
				database.delete("present_again", "packagename=?", new String[] { packageName });
			} finally {
				closeDatabase();
			}
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}



	/**
	 * Reads up to 30 statics rows, newest first, as ApkInfo objects. The version is fixed at 1 and
	 * statics_type fills the label slot.
	 */
	public List getRecentStatics() {
		SQLiteDatabase database;
		ArrayList<ApkInfo> result = new ArrayList<ApkInfo>();
		Cursor cursor = null;
		try {
			database = openDatabase();
			cursor = database
					.rawQuery(
							"select * from apk_statics order by _id desc limit 30;",
							null);
			// getCount is checked before moveToFirst so the do-while never reads from an empty
			// cursor.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				do {
					String staticsType = cursor.getString(cursor
							.getColumnIndex("statics_type"));
					String packageName = cursor.getString(cursor
							.getColumnIndex("packagename"));
					int historyId = cursor.getInt(cursor
							.getColumnIndex("history_id"));
					long pPolicy = cursor.getLong(cursor
							.getColumnIndex("p_policy"));
					result.add(new ApkInfo(packageName, 1, staticsType,
							historyId, pPolicy));
				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		// Runs after the finally block has closed the connection, so it opens its own. It empties
		// the table even when the query threw, and rows beyond the 30 returned are dropped too.
		recreateStaticsTable();
		return result;
	}

	/**
	 * Removes every apk_statics row with this history id; the int is passed as a string bind
	 * argument.
	 */
	public boolean deleteStaticsByHistoryId(int historyId) {
		SQLiteDatabase database;
		try {
			database = openDatabase();
			try {
				database.delete("apk_statics", "history_id=?",
						new String[] { historyId + "" });
			} finally {
				closeDatabase();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Takes the newest wall row by _id, then decodes its file, deletes the row and deletes the
	 * file, so each wall ad is returned at most once. The row and file are removed even when
	 * decoding yields null. The helpers run after closeDatabase and open their own connections.
	 */
	public AdWallCodec getLastWallAd()
	{
		SQLiteDatabase database;
		AdWallCodec adWallCodec = null;
		Cursor cursor = null;
		String path = null;
		try {
			database = openDatabase();
			cursor = database.rawQuery("select * from apk_wall order by _id desc limit 1;", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndex("file_path"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		if (path != null) {
			adWallCodec= loadWallAdFromPath(path);
			deleteWallByPath(path);
			File adFile = new File(path);
			if (adFile.exists())
				adFile.delete();
		}
		return adWallCodec;
	}

	/**
	 * Same query as popLastDownloadAd, but leaves the row in place.
	 */
	public DownloadData peekLastDownloadAd()
	{
		return queryLastDownloadAd();
	}

	/**
	 * Reads the oldest row, then deletes it by historyId; the read and the delete each run in
	 * their own open/close bracket.
	 */
	public DownloadData popLastDownloadAd(){
		DownloadData downloadData=queryLastDownloadAd();
		if (downloadData!=null){
			deleteDownloadAd(downloadData);
		}
		return downloadData;
	}

	public InterstitialData popLastInterstitialAd() {
		InterstitialData data = queryLastInterstitialAd();
		if (data != null) {
			deleteInterstitialAd(data);
		}
		return data;
	}

	/**
	 * Same ascending "_id " order and "0,1" limit as queryLastDownloadAd, so this returns the
	 * oldest interstitial row.
	 */
	public InterstitialData queryLastInterstitialAd() {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = database.query(
				"interstitial_ad", null, null, null, null,
				null, "_id ", "0,1");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				InterstitialData data = new InterstitialData();
				data.adType = cursor.getInt(cursor.getColumnIndex("AdType"));
				data.title = cursor.getString(cursor.getColumnIndex("Title"));
				data.content = cursor.getString(cursor
						.getColumnIndex("Content"));
				data.apkLink = cursor.getString(cursor
						.getColumnIndex("ApkLink"));
				data.imageLink = cursor.getString(cursor
						.getColumnIndex("ImageLink"));
				data.historyId = cursor.getInt(cursor
						.getColumnIndex("HistoryId"));
				data.apkSize = cursor.getInt(cursor.getColumnIndex("ApkSize"));
				data.showType = cursor
						.getInt(cursor.getColumnIndex("ShowType"));
				data.installType = cursor.getInt(cursor
						.getColumnIndex("InstallType"));
				data.policyId = cursor
						.getLong(cursor.getColumnIndex("PolicyId"));
				data.adminStatus = cursor.getInt(cursor
						.getColumnIndex("AdminStatus"));
				Log.i("test", "[getLastInterstitialData]_id:"
						+ cursor.getInt(cursor.getColumnIndex("_id"))
						+ ",data:" + data);
                cursor.close();
                closeDatabase();
                return data;
			}
            cursor.close();
		}
        closeDatabase();
		return null;
	}

	// get the latest pushed apk info
	public ApkInfo getLatestPushApk(String packageName) {
		SQLiteDatabase database;
		ApkInfo result = null;
		Cursor cursor = null;

		try {
			database = openDatabase();
			cursor = database
					.rawQuery(
							"select * from push_apk where packagename = ? order by _id desc limit 1;",
							new String[] { packageName });
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				result = new ApkInfo(
						cursor.getString(cursor.getColumnIndex("packagename")),
						cursor.getInt(cursor.getColumnIndex("packageversion")),
						cursor.getString(cursor.getColumnIndex("packagelabel")),
						cursor.getInt(cursor.getColumnIndex("history_id")),
						cursor.getLong(cursor.getColumnIndex("p_policy")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return result;
	}

	/*
		Returns the first present_again row inserted at least minAge ago, or null when there is none.
	 */
	public DownloadData getPresentAgain(long minAge) {
		SQLiteDatabase database;
		DownloadData downloadData=null;
		database=openDatabase();
		Cursor cursor=database.rawQuery("select * from present_again ;", null);
		if (cursor!=null){
			long now=System.currentTimeMillis();
			while (cursor.moveToNext()){
				// Rows younger than minAge are skipped. For example, with minAge 60000 a row
				// inserted 30000 ms ago is passed over. There is no ORDER BY, so "first" means
				// first in the order SQLite returns the rows. apkLink and apkSize are left at
				// their defaults.
				if (now-cursor.getLong(cursor.getColumnIndex("insert_time"))<minAge)continue;
				downloadData=new DownloadData();
				downloadData.adminStatus=cursor.getInt(cursor.getColumnIndex("AdminStatus"));
				downloadData.apkStoragePath=cursor.getString(cursor.getColumnIndex("apk_path"));
				downloadData.historyId=cursor.getInt(cursor.getColumnIndex("HistoryId"));
				downloadData.packageName=cursor.getString(cursor.getColumnIndex("packagename"));
				downloadData.policyId=cursor.getLong(cursor.getColumnIndex("PolicyId"));
				break;
			}
			cursor.close();
		}
		closeDatabase();
		return downloadData;
	}

	// get the recent pushed apks
	public List getRecentPushApks() {
		SQLiteDatabase database;
		ArrayList<ApkInfo> result = new ArrayList<ApkInfo>();
		Cursor cursor = null;

		try {
			database = openDatabase();
			cursor = database
					.rawQuery(
							"select * from push_apk order by _id desc limit 30;",
							null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();

				do {
					String packageName = cursor.getString(cursor
							.getColumnIndex("packagename"));
					int packageVersion = cursor.getInt(cursor
							.getColumnIndex("packageversion"));
					String packageLabel = cursor.getString(cursor
							.getColumnIndex("packagelabel"));
					int historyId = cursor.getInt(cursor
							.getColumnIndex("history_id"));
					long pPolicy = cursor.getLong(cursor
							.getColumnIndex("p_policy"));
					result.add(new ApkInfo(packageName, packageVersion,
							packageLabel, historyId, pPolicy));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return result;
	}

	/**
	 * Rows added here are read by the next getRecentStatics call, which then empties the table.
	 */
	public boolean insertStatics(String staticsType, String packageName,
			int historyId, long pPolicy) {
		ContentValues values = new ContentValues();
		values.put("statics_type", staticsType);
		values.put("packagename", packageName);
		values.put("history_id", Integer.valueOf(historyId));
		values.put("p_policy", Long.valueOf(pPolicy));
		SQLiteDatabase database;
		try {
			database = openDatabase();
			long rowId = database.insert("apk_statics", null,
					values);
			closeDatabase();
			// SQLiteDatabase.insert returns -1 on failure. An exception also yields false.
			return rowId != -1L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The encoded ad goes to a file and only its path is stored. If saving fails, values stays
	 * null and the insert has no columns, which SQLiteDatabase.insert reports as -1, so the result
	 * is false.
	 */
	public boolean insertWallAd(AdWallCodec adWallCodec) {
		ContentValues values = null;
		String path = saveWallAdToFile(adWallCodec);
		if (path!=null) {
			values = new ContentValues();
			values.put("file_path", path);
		}
		SQLiteDatabase database;
		try {
			database = openDatabase();
			long id = database.insert("apk_wall", null,
					values);
			closeDatabase();
			return id != -1L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean insertDownloadAd(DownloadData downloadData) {
		Log.i("test", "[insertDownloadAd]data:" + downloadData);
		ContentValues values = new ContentValues();
		values.put("packagename", downloadData.packageName);
		values.put("apk_path", downloadData.apkStoragePath);
		values.put("ApkLink", downloadData.apkLink);
		// historyId is stored as a Long and apkSize as a Double, while queryLastDownloadAd reads
		// both with getInt; SQLite converts, so 1024 stored as 1024.0 reads back as 1024.
		values.put("HistoryId", Long.valueOf(downloadData.historyId));
		values.put("ApkSize", Double.valueOf(downloadData.apkSize));
		values.put("PolicyId", Long.valueOf(downloadData.policyId));
		values.put("AdminStatus", Integer.valueOf(downloadData.adminStatus));
		SQLiteDatabase database;
		try {
			database = openDatabase();
			long rowId = database.insert("download_ad", null,
					values);
			closeDatabase();
			return rowId != -1L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean insertInterstitialAd(InterstitialData data) {
		Log.i("test", "[insertInterstitialAd]data:" + data);
		ContentValues values = new ContentValues();
		values.put("AdType", Integer.valueOf(data.adType));
		values.put("Title", data.title);
		values.put("Content", data.content);
		values.put("ApkLink", data.apkLink);
		values.put("ImageLink", data.imageLink);
		values.put("HistoryId", Long.valueOf(data.historyId));
		values.put("ApkSize", Double.valueOf(data.apkSize));
		values.put("ShowType", Integer.valueOf(data.showType));
		values.put("InstallType", Integer.valueOf(data.installType));
		values.put("PolicyId", Long.valueOf(data.policyId));
		values.put("AdminStatus", Integer.valueOf(data.adminStatus));
		SQLiteDatabase database;
		try {
			database = openDatabase();
			long rowId = database.insert("interstitial_ad",
					null, values);
			closeDatabase();
			return rowId != -1L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*Adds one row to the present_again table
		packageName: package name
		apkPath: apk path
		historyId:historyId
		policyId:policyId
		*/
	public boolean insertPresentAgain(String packageName,String apkPath,long historyId,long policyId){
		ContentValues values=new ContentValues();
		// Epoch milliseconds that getPresentAgain subtracts from the current time to check minAge.
		values.put("insert_time", Long.valueOf(System.currentTimeMillis()));
		values.put("packagename", packageName);
		values.put("apk_path", apkPath);
		// The link, size and status columns are filled with empty or zero values; only path, ids
		// and package come from the caller.
		values.put("ApkLink", "");
		values.put("HistoryId", Long.valueOf(historyId));
		values.put("ApkSize", Integer.valueOf(0));
		values.put("PolicyId", Long.valueOf(policyId));
		values.put("AdminStatus", Integer.valueOf(0));
		try {
			SQLiteDatabase database=openDatabase();
			long rowId=database.insert("present_again", null, values);
			closeDatabase();
			return rowId!=-1L;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//  stores apkInfo in the push_apk table
	public boolean insertPushApk(ApkInfo apkInfo) {
		SQLiteDatabase database;
		ContentValues values = new ContentValues();
		values.put("packagename", apkInfo.packageName);
		values.put("packageversion",
				Integer.valueOf(apkInfo.versionCode));
		values.put("packagelabel", apkInfo.appLabel);
		values.put("history_id", Long.valueOf(apkInfo.type));
		values.put("p_policy", Long.valueOf(apkInfo.time));
		try {
			database = openDatabase();
			long rowId = database.insert("push_apk", null,
					values);
			closeDatabase();
			return rowId != -1L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	// inserts the app record, or adds opens to the existing record's count
	public synchronized void recordAppOpen(String packageName, String appName,
			String versionName, int versionCode, int opens) {

		if (packageName != null) {
			Cursor cursor = null;
			SQLiteDatabase database = openDatabase();
			cursor = database
					.rawQuery(
							"select * from apps_record where packagename = ? order by _id desc limit 1;",
							new String[] { packageName });

			if ((cursor == null) || (cursor.getCount() <= 0)) {
				ContentValues values = new ContentValues();
				values.put("packagename", packageName);
				values.put("app_name", appName);
				values.put("version_name", versionName);
				values.put("version_code", versionCode);
				values.put("opens", opens);
				database.insert("apps_record", null, values);
			} else {
				// Adds opens to the newest row's count; for example, a stored 3 with opens 2
				// becomes 5. The update matches every row with this package, so all of them are
				// set to that sum. opens of 0 leaves an existing row unchanged but still inserts a
				// new row with 0.
				if (opens != 0 && cursor.moveToFirst()) {
					int oldCount = cursor.getInt(cursor
							.getColumnIndex("opens"));
					ContentValues values = new ContentValues();
					values.put("opens", oldCount + opens);
					database.update("apps_record", values, "packagename=?",
							new String[] { packageName });
				}

			}
			if (cursor != null)
				cursor.close();
			closeDatabase();

		}
	}

	// get all the app records
	public synchronized List getAppsRecords() {
		SQLiteDatabase database = null;
		List<AppsRecordParams> result = null;
		database = openDatabase();
		Cursor cursor = null;
		cursor = database.query("apps_record", null, null, null, null, null, null);
		AppsRecordParams params = null;
		if (cursor != null) {
			LogUtil.logInfo("[getAppsRecords]cursor:" + cursor.getCount());
			result = new ArrayList<AppsRecordParams>();
			while (cursor.moveToNext()) {
				params = new AppsRecordParams();
				params.setAppName(cursor.getString(cursor
						.getColumnIndex("app_name")));
				params.setOpens(cursor.getInt(cursor
						.getColumnIndex("opens")));
				params.setPackageName(cursor.getString(cursor
						.getColumnIndex("packagename")));
				params.setVersionCode(cursor.getInt(cursor
						.getColumnIndex("version_code")));
				params.setVersionName(cursor.getString(cursor
						.getColumnIndex("version_name")));
				result.add(params);
			}
			cursor.close();
		}

		closeDatabase();
		return result;
	}

	/**
	 * JSON field names used by appRecordsToJson. Only KEY_OPEN_COUNT matches its column name.
	 */
	private static final String KEY_APP_NAME = "appName";
	private static final String KEY_OPEN_COUNT = "opens";
	private static final String KEY_PACKAGE_NAME = "packageName";
	private static final String KEY_VERSION_CODE = "versionCode";
	private static final String KEY_VERSION_NAME = "versionName";

	/**
	 * Produces an array such as
	 * [{"packageName":"p","appName":"a","versionCode":3,"versionName":"1.0","opens":5}]. It
	 * returns null for a null or empty list, and when any element is not an AppsRecordParams or
	 * building the JSON throws.
	 */
	public static String appRecordsToJson(List appRecords) {
		if (appRecords == null) {
			return null;
		}
		try {
			if (appRecords.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < appRecords.size(); i++) {
					AppsRecordParams record = ((AppsRecordParams) appRecords.get(i));
					JSONObject obj = new JSONObject();
					obj.put(KEY_PACKAGE_NAME, record.getPackageName());
					obj.put(KEY_APP_NAME, record.getAppName());
					obj.put(KEY_VERSION_CODE, record.getVersionCode());
					obj.put(KEY_VERSION_NAME, record.getVersionName());
					obj.put(KEY_OPEN_COUNT, record.getOpens());
					jsonArray.put(obj);
				}

				return jsonArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Gives null when there are no records and "" when reading the records throws.
	 */
	public String getAppsRecordsJson() {
		try {
			return appRecordsToJson(getAppsRecords());
		} catch (Exception e) {
			Log.e("YealMob", "get Json Info is Error!");
		}
		return "";
	}

	/**
	 * Returns the number of rows deleted, or -1 for a null package. Database exceptions are not
	 * caught.
	 */
	public int deleteAppRecord(String packageName) {
		SQLiteDatabase database = null;
		if (packageName != null) {
			database = openDatabase();
			int result = database.delete("apps_record", "packagename=?",
					new String[] { packageName });
			closeDatabase();
			return result;
		}
		return -1;
	}

	/**
	 * Drops the static references so the next getInstance builds a new instance and helper; it
	 * does not close the connection or reset openCount.
	 */
	public void release() {
		dbHelper = null;
		appContext = null;
		instance = null;
	}

	// the database is opened on the first open call and closed when the last user closes it
	public synchronized SQLiteDatabase openDatabase() {
		// The count rises before the open, so nested callers get the same connection. For example:
		// A opens (count 1, connection opened), B opens (2), A closes (1), B closes (0, connection
		// closed).
		if (openCount.incrementAndGet() == 1) {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (RuntimeException e) {
				// A failed first open leaves the count at 0, so the next call opens again.
				openCount.decrementAndGet();
				throw e;
			}
		}
		return database;
	}

	/**
	 * Each call must match one successful openDatabase. A close with the count already at 0 would
	 * take it below zero and skip the close.
	 */
	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}

}
