/*
 * Process-wide singleton over one SharedPreferences file of ad and payment bookkeeping: long
 * timestamps and heartbeats, int event counters, a client id and phone id, and four per-day
 * counters packed by DayCounter. Every setter writes through one shared Editor and commits
 * synchronously before returning. The day methods read the packed long, have DayCounter either
 * report today's count or advance it, and store the result under the same key.
 */
package com.lanrevan.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LanreVanPrefs {

	/**
	 * Created lazily by getInstance and reset by clearInstance; the Context passed on the first
	 * call is the one used to open the preferences.
	 */
	private static LanreVanPrefs instance = null;
	
	private Editor editor;
	private SharedPreferences preferences;
	
	private static final String LOCK_NAME = "NgPreferences";
	
	private LanreVanPrefs(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences("bluepayprf", Context.MODE_PRIVATE);
		// One Editor is reused for every write; each setter puts a key and then commits, so
		// pending puts from another thread are committed by whichever commit runs first.
		editor = preferences.edit();
	}
	
	public static LanreVanPrefs getInstance(Context context) {
		// Locks on the interned string constant, so concurrent first calls create only one
		// instance; any other code that synchronizes on the same literal shares this lock.
		synchronized (LOCK_NAME) {
			if (instance == null) {
				instance = new LanreVanPrefs(context);
			}
			return instance;
		}
	}
	
	private final static String KEY_AD_PRESENT = "ad_present";
	private final static String KEY_CLIENT_ID = "client_id";
	private final static String KEY_DAY_APKWALL = "day_apkwall";
	private final static String KEY_DAY_DOWNLOAD = "day_download";
	private final static String KEY_DAY_INTERSTITIAL = "day_interstitial";
	private final static String KEY_DAY_SHORTCUT = "day_shortcut";
	private final static String KEY_INCOMING_CALL = "incoming_call";
	private final static String KEY_INTERSTITIAL_CHECK = "interstitial_check";
	private final static String KEY_CACHE_TIME = "cache_time";
	private final static String KEY_INTERSTITIAL_HEARTBEAT = "interstitial_heartbeat";
	private final static String KEY_NOTIFICATION_PERSIST = "notification_persist";
	private final static String KEY_OUTGOING_CALL = "outgoing_call";
	private final static String KEY_RECEIVE_SMS = "receive_sms";
	private final static String KEY_SEND_SMS = "send_sms";
	private final static String KEY_PHONE_ID = "phone_id";
	private final static String KEY_PULL_AD_CHECK = "pull_ad_check";
	private final static String KEY_PULL_AD_HEARTBEAT = "pull_ad_heartbeat";
	private final static String KEY_PULL_AD_SUCCESS = "pull_ad_success";
	private final static String KEY_PULL_DEL_CHECK = "pull_del_check";
	private final static String KEY_PULL_DEL_HEARTBEAT = "pull_del_heartbeat";
	private final static String KEY_PULL_DELETE_SUCCESS = "pull_delete_success";
	private final static String KEY_SUBMIT_APP_CYCLE = "submit_app_cycle";
	
	public long getAdPresent() {
		return preferences.getLong(KEY_AD_PRESENT, 0L);
	}
	
	public String getClientId() {
		// Falls back to "0" both when the key is missing and when an empty string was stored, so
		// callers never get null or an empty id.
		String clientId = preferences.getString(KEY_CLIENT_ID, "0");
		
		if (clientId == null || "".equals(clientId)) {
			clientId = "0";
		}
		
		return clientId;
	}
	
	public long getApkWallDay() {
		long packed = preferences.getLong(KEY_DAY_APKWALL, 0L);
		// An unset key gives packed value 0, which decodes to year 0, never today, so the count
		// reads 0.
		DayCounter counter = new DayCounter(this, packed);
		return counter.getCount();
	}
	
	public long getDownloadDay() {
		long packed = preferences.getLong(KEY_DAY_DOWNLOAD, 0L);
		DayCounter counter = new DayCounter(this, packed);
		return counter.getCount();
	}
	
	public long getInterstitialDay() {
		long packed = preferences.getLong(KEY_DAY_INTERSTITIAL, 0L);
		DayCounter counter = new DayCounter(this, packed);
		return counter.getCount();
	}
	
	public long getShortcutDay() {
		long packed = preferences.getLong(KEY_DAY_SHORTCUT, 0L);
		DayCounter counter = new DayCounter(this, packed);
		return counter.getCount();
	}
	
	public int getIncomingCallCount() {
		return preferences.getInt(KEY_INCOMING_CALL, 0);
	}
	
	public long getInterstitialHeartbeat() {
		return preferences.getLong(KEY_INTERSTITIAL_HEARTBEAT, 0L);
	}
	
	public long getInterstitialCheck() {
		return preferences.getLong(KEY_INTERSTITIAL_CHECK, 0L);
	}
	
	public int getNotificationPersist() {
		return preferences.getInt(KEY_NOTIFICATION_PERSIST, 0);
	}
	
	public int getOutgoingCallCount() {
		return preferences.getInt(KEY_OUTGOING_CALL, 0);
	}
	
	public String getPhoneId() {
		return preferences.getString(KEY_PHONE_ID, "");
	}
	
	public long getPullAdHeartbeat() {
		return preferences.getLong(KEY_PULL_AD_HEARTBEAT, 0L);
	}
	
	public long getPullAdCheck() {
		return preferences.getLong(KEY_PULL_AD_CHECK, 0L);
	}
	
	public long getPullAdSuccess() {
		return preferences.getLong(KEY_PULL_AD_SUCCESS, 0L);
	}
	
	public long getPullDelHeartbeat() {
		return preferences.getLong(KEY_PULL_DEL_HEARTBEAT, 0L);
	}
	
	public long getPullDelCheck() {
		return preferences.getLong(KEY_PULL_DEL_CHECK, 0L);
	}
	
	public long getPullDeleteSuccess() {
		return preferences.getLong(KEY_PULL_DELETE_SUCCESS, 0L);
	}
	
	public int getReceiveSmsCount() {
		return preferences.getInt(KEY_RECEIVE_SMS, 0);
	}
	
	public long getCacheTime() {
		return preferences.getLong(KEY_CACHE_TIME, 0L);
	}
	
	public void setCacheTime(long cacheTime) {
		editor.putLong(KEY_CACHE_TIME, cacheTime);
		// commit writes synchronously and blocks until the file is saved; its boolean result is
		// not checked.
		editor.commit();
	}
	
	public int getSendSmsCount() {
		return preferences.getInt(KEY_SEND_SMS, 0);
	}
	
	public void updateApkWallDay() {
		long packed = preferences.getLong(KEY_DAY_APKWALL, 0L);
		DayCounter counter = new DayCounter(this, packed);
		// advance restarts at 1 when the stored date is not today, so the first update each day
		// stores 1 rather than adding to the previous day's count.
		packed = counter.advance();
		
		editor.putLong(KEY_DAY_APKWALL, packed);
		editor.commit();
	}
	
	public void updateDownloadDay() {
		long packed = preferences.getLong(KEY_DAY_DOWNLOAD, 0L);
		DayCounter counter = new DayCounter(this, packed);
		packed = counter.advance();
		
		editor.putLong(KEY_DAY_DOWNLOAD, packed);
		editor.commit();
	}
	
	public void updateInterstitialDay() {
		long packed = preferences.getLong(KEY_DAY_INTERSTITIAL, 0L);
		DayCounter counter = new DayCounter(this, packed);
		packed = counter.advance();
		
		editor.putLong(KEY_DAY_INTERSTITIAL, packed);
		editor.commit();
	}
	
	public void updateShortcutDay() {
		long packed = preferences.getLong(KEY_DAY_SHORTCUT, 0L);
		DayCounter counter = new DayCounter(this, packed);
		packed = counter.advance();
		
		editor.putLong(KEY_DAY_SHORTCUT, packed);
		editor.commit();
	}
	
	public void incrementIncomingCall() {
		// A missing key counts as 0, so the first call stores 1; the value is a plain int with no
		// cap.
		int incomingCall = preferences.getInt(KEY_INCOMING_CALL, 0) + 1;
		editor.putInt(KEY_INCOMING_CALL, incomingCall);
		editor.commit();
	}
	
	public void incrementOutgoingCall() {
		int outgoingCall = preferences.getInt(KEY_OUTGOING_CALL, 0) + 1;
		editor.putInt(KEY_OUTGOING_CALL, outgoingCall);
		editor.commit();
	}
	
	public void incrementReceiveSms() {
		int receiveSms = preferences.getInt(KEY_RECEIVE_SMS, 0) + 1;
		editor.putInt(KEY_RECEIVE_SMS, receiveSms);
		editor.commit();
	}
	
	public void incrementSendSms() {
		int sendSms = preferences.getInt(KEY_SEND_SMS, 0) + 1;
		editor.putInt(KEY_SEND_SMS, sendSms);
		editor.commit();
	}
	
	public void setAdPresent(long adPresent) {
		editor.putLong(KEY_AD_PRESENT, adPresent);
		editor.commit();
	}
	
	public void setClientId(String id) {
		// A null id is ignored and the stored id stays as it was; an empty string is stored, but
		// getClientId reads it back as "0".
		if (id != null) {
			editor.putString(KEY_CLIENT_ID, id);
			editor.commit();
		}
	}
	
	public void setInterstitialHeartbeat(long heartbeat) {
		editor.putLong(KEY_INTERSTITIAL_HEARTBEAT, heartbeat);
		editor.commit();
	}
	
	public void setInterstitialCheck(long next) {
		editor.putLong(KEY_INTERSTITIAL_CHECK, next);
		editor.commit();
	}
	
	public void setNotificationPersist(int time) {
		editor.putInt(KEY_NOTIFICATION_PERSIST, time);
		editor.commit();
	}
	
	public void setPhoneId(String imei) {
		// Unlike setClientId there is no null check; SharedPreferences treats a null string as
		// removing the key, after which getPhoneId returns "" again.
		editor.putString(KEY_PHONE_ID, imei);
		editor.commit();
	}
	
	public void setPullAdHeartbeat(long pullAdHeartbeat) {
		editor.putLong(KEY_PULL_AD_HEARTBEAT, pullAdHeartbeat);
		editor.commit();
	}
	
	public void setPullAdCheck(long pullAdCheck) {
		editor.putLong(KEY_PULL_AD_CHECK, pullAdCheck);
		editor.commit();
	}
	
	public void setPullAdSuccess(long pullAdSuccess) {
		editor.putLong(KEY_PULL_AD_SUCCESS, pullAdSuccess);
		editor.commit();
	}
	
	public void setPullDelHeartbeat(long pullDelHeartbeat) {
		editor.putLong(KEY_PULL_DEL_HEARTBEAT, pullDelHeartbeat);
		editor.commit();
	}
	
	public void setPullDelCheck(long pullDelCheck) {
		editor.putLong(KEY_PULL_DEL_CHECK, pullDelCheck);
		editor.commit();
	}
	
	public void setPullDeleteSuccess(long pullDeleteSuccess) {
		editor.putLong(KEY_PULL_DELETE_SUCCESS, pullDeleteSuccess);
		editor.commit();
	}

	public void setSubmitAppCycle(long submitAppCycle) {
		editor.putLong(KEY_SUBMIT_APP_CYCLE, submitAppCycle);
		editor.commit();
	}

	public long getSubmitAppCycle() {
		return preferences.getLong(KEY_SUBMIT_APP_CYCLE, 0L);
	}
	
	/**
	 * Clears the cached singleton instance.
	 */
	public void clearInstance() {
		// Clears only the static reference; the current object keeps working for anyone holding
		// it, and the next getInstance builds a new one over the same file.
		instance = null;
	}
}
