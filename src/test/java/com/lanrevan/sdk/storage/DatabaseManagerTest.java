/*
 * Runs DatabaseManager on a Robolectric activity, released after each test, and checks how each
 * kind of stored record comes back. Download and interstitial ads pop oldest first, and push APKs
 * list newest first. Statistics and wall ads are gone once read, and present-again entries are
 * held back until old enough. App records sum their opens and export as JSON.
 * FileUtils.forEachUserApp is checked to record installed packages without FLAG_SYSTEM and to skip
 * the one with it.
 */
package com.lanrevan.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanrevan.data.AppsRecordParams;
import com.lanrevan.storage.ApkInfo;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	private Activity activity;
	private DatabaseManager db;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		db = DatabaseManager.getInstance(activity);
	}

	@After
	public void tearDown() {
		db.release();
	}

	@Test
	public void downloadAndInterstitialAdsPopOldestFirst() {
		assertTrue(db.insertDownloadAd(download("a.first", 1)));
		assertTrue(db.insertDownloadAd(download("a.second", 2)));
		// peek returns the oldest entry without removing it, so the next pop still gets a.first.
		assertEquals("a.first", db.peekLastDownloadAd().packageName);
		DownloadData first = db.popLastDownloadAd();
		assertEquals("a.first", first.packageName);
		assertEquals(1, first.historyId);
		assertEquals("http://ads.example/a.first.apk", first.apkLink);
		assertEquals("a.second", db.popLastDownloadAd().packageName);
		// An empty queue pops null instead of throwing.
		assertNull(db.popLastDownloadAd());

		assertTrue(db.insertInterstitialAd(interstitial("first", 11)));
		assertTrue(db.insertInterstitialAd(interstitial("second", 12)));
		InterstitialData ad = db.popLastInterstitialAd();
		assertEquals("first", ad.title);
		assertEquals(11, ad.historyId);
		assertEquals("second", db.popLastInterstitialAd().title);
		assertNull(db.popLastInterstitialAd());
	}

	@Test
	public void aFailedFirstOpenIsTriedAgain() {
		// A directory at the database path makes the first open fail. Once it is deleted, the next
		// insert opens the database and succeeds. peek then finds a.kept, so a.lost was not
		// stored.
		File dbFile = activity.getDatabasePath("snowfoxad1.db");
		assertTrue(dbFile.mkdirs());
		db.insertDownloadAd(download("a.lost", 1));
		assertTrue(dbFile.delete());
		assertTrue(db.insertDownloadAd(download("a.kept", 2)));
		assertEquals("a.kept", db.peekLastDownloadAd().packageName);
	}

	@Test
	public void presentAgainHonoursMinAge() {
		assertTrue(db.insertPresentAgain("a.again", "/sdcard/a.apk", 7, 70));
		// The entry was just inserted, so it is younger than one hour (3600000 ms) and is held
		// back; a minimum age of 0 returns it.
		assertNull(db.getPresentAgain(3600000L));
		DownloadData again = db.getPresentAgain(0);
		assertEquals("a.again", again.packageName);
		assertEquals("/sdcard/a.apk", again.apkStoragePath);
		assertEquals(70L, again.policyId);
		// Reading does not remove the entry; only deletePresentAgainByPackage does.
		assertEquals("a.again", db.getPresentAgain(0).packageName);
		db.deletePresentAgainByPackage("a.again");
		assertNull(db.getPresentAgain(0));
	}

	@Test
	public void pushApksComeNewestFirst() {
		// Three rows, two of them for a.push. The list sorts by time descending (300, 200, 100),
		// and getLatestPushApk picks the a.push row with time 300, whose versionCode is 2.
		db.insertPushApk(new ApkInfo("a.push", 1, "Push", 3, 100L));
		db.insertPushApk(new ApkInfo("b.push", 5, "Other", 4, 200L));
		db.insertPushApk(new ApkInfo("a.push", 2, "Push", 3, 300L));
		List<?> recent = db.getRecentPushApks();
		assertEquals(3, recent.size());
		assertEquals(300L, ((ApkInfo) recent.get(0)).time);
		assertEquals("b.push", ((ApkInfo) recent.get(1)).packageName);
		ApkInfo latest = db.getLatestPushApk("a.push");
		assertEquals(2, latest.versionCode);
		assertEquals(3, latest.type);
		assertNull(db.getLatestPushApk("c.none"));
	}

	@Test
	public void staticsAreClearedOnceRead() {
		// Rows come back newest first (time 20 before 10), with the event name in appLabel and the
		// third argument in type; a second read finds none.
		db.insertStatics("install", "a.one", 1, 10L);
		db.insertStatics("open", "a.two", 2, 20L);
		List<?> statics = db.getRecentStatics();
		assertEquals(2, statics.size());
		ApkInfo newest = (ApkInfo) statics.get(0);
		assertEquals("a.two", newest.packageName);
		assertEquals("open", newest.appLabel);
		assertEquals(2, newest.type);
		assertTrue(db.getRecentStatics().isEmpty());
	}

	@Test
	public void wallAdComesBackOnceThroughItsFile() throws Exception {
		// Inserting writes the ad to a single file in the files directory. Reading returns the
		// same JSON and deletes that file, so a second read gives null.
		JSONObject ad = new JSONObject().put("title", "Wall").put("apps", new JSONArray().put("a.wall"));
		assertTrue(db.insertWallAd(new AdWallCodec(ad)));
		File[] files = activity.getFilesDir().listFiles();
		assertEquals(1, files.length);

		AdWallCodec back = db.getLastWallAd();
		assertEquals(ad.toString(), back.ad.toString());
		assertFalse(files[0].exists());
		assertNull(db.getLastWallAd());
	}

	@Test
	public void unreadableWallAdIsDroppedWithItsFile() throws Exception {
		// The file is overwritten with text that is not JSON. Reading gives null and still deletes
		// the file, and later reads stay null.
		db.insertWallAd(new AdWallCodec(new JSONObject().put("title", "Wall")));
		File file = activity.getFilesDir().listFiles()[0];
		FileUtils.writeFile(file.getPath(), "not json".getBytes());
		assertNull(db.getLastWallAd());
		assertFalse(file.exists());
		assertNull(db.getLastWallAd());
	}

	@Test
	public void appRecordsAddOpensAndGiveJson() throws Exception {
		// Opens of 3, 2 and 0 for a.app sum to 5. The call with a null package name leaves no
		// record, so one record remains.
		db.recordAppOpen("a.app", "App", "1.0", 3, 3);
		db.recordAppOpen("a.app", "App", "1.0", 3, 2);
		db.recordAppOpen("a.app", "App", "1.0", 3, 0);
		db.recordAppOpen(null, "None", "1.0", 1, 1);
		List<?> records = db.getAppsRecords();
		assertEquals(1, records.size());
		assertEquals(5L, ((AppsRecordParams) records.get(0)).getOpens());

		JSONObject json = new JSONArray(db.getAppsRecordsJson()).getJSONObject(0);
		assertEquals("a.app", json.getString("packageName"));
		assertEquals("App", json.getString("appName"));
		assertEquals(3, json.getInt("versionCode"));
		assertEquals(5, json.getInt("opens"));

		// deleteAppRecord returns the number of rows removed; with no records left the JSON export
		// is null, not an empty array.
		assertEquals(1, db.deleteAppRecord("a.app"));
		assertNull(db.getAppsRecordsJson());
	}

	@Test
	public void forEachUserAppRecordsInstalledUserAppsOnly() {
		// Two installed packages, one flagged FLAG_SYSTEM. Only the user app appears, with
		// versionName 4.2 from installed().
		shadowOf(activity.getPackageManager()).installPackage(installed("a.user", 0));
		shadowOf(activity.getPackageManager()).installPackage(installed("a.system", ApplicationInfo.FLAG_SYSTEM));
		FileUtils.forEachUserApp(activity, db);
		String json = db.getAppsRecordsJson();
		assertTrue(json, json.contains("\"packageName\":\"a.user\""));
		assertTrue(json, json.contains("\"versionName\":\"4.2\""));
		assertFalse(json, json.contains("a.system"));
	}

	private static DownloadData download(String packageName, int historyId) {
		DownloadData data = new DownloadData();
		data.packageName = packageName;
		data.historyId = historyId;
		data.apkLink = "http://ads.example/" + packageName + ".apk";
		data.apkSize = 1024;
		data.policyId = 9L;
		return data;
	}

	private static InterstitialData interstitial(String title, int historyId) {
		InterstitialData data = new InterstitialData();
		data.title = title;
		data.historyId = historyId;
		data.content = "content of " + title;
		return data;
	}

	private static PackageInfo installed(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "4.2";
		info.versionCode = 42;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		info.applicationInfo.nonLocalizedLabel = packageName + " label";
		return info;
	}
}
