/*
 * Checks LanreVanPrefs, whose shared instance is cleared after each test. It covers daily counters
 * that start over on another day, a client ID that defaults to "0", and call and SMS counters that
 * each add one per call.
 */
package com.lanrevan.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanreVanPrefsTest {

	private Context context;
	private LanreVanPrefs prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = LanreVanPrefs.getInstance(context);
	}

	@After
	public void tearDown() {
		prefs.clearInstance();
	}

	@Test
	public void dayCountersCountTodayAndRestartOnAnotherDay() {
		prefs.updateDownloadDay();
		prefs.updateDownloadDay();
		prefs.updateApkWallDay();
		assertEquals(2, prefs.getDownloadDay());
		assertEquals(1, prefs.getApkWallDay());
		assertEquals(0, prefs.getInterstitialDay());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Packs yesterday as year << 48 | month (1-based) << 40 | day << 32 with a count of 5 in
		// the low bits. Read today it must count as 0, and one update restarts it at 1.
		long packed = ((long) yesterday.get(Calendar.YEAR) << 48) | ((long) (yesterday.get(Calendar.MONTH) + 1) << 40)
				| ((long) yesterday.get(Calendar.DAY_OF_MONTH) << 32) | 5;
		// Writes the packed value straight into the bluepayprf preferences under day_shortcut,
		// bypassing the class.
		context.getSharedPreferences("bluepayprf", 0).edit().putLong("day_shortcut", packed).commit();
		assertEquals(0, prefs.getShortcutDay());
		prefs.updateShortcutDay();
		assertEquals(1, prefs.getShortcutDay());
	}

	@Test
	public void clientIdRules() {
		assertEquals("0", prefs.getClientId());
		prefs.setClientId("c-42");
		// A null ID is ignored, so c-42 stays, while an empty ID resets to the default "0".
		prefs.setClientId(null);
		assertEquals("c-42", prefs.getClientId());
		prefs.setClientId("");
		assertEquals("0", prefs.getClientId());
	}

	@Test
	public void countersAddOneEach() {
		// Each counter keeps its own total: two incoming, one outgoing, one received, three sent.
		prefs.incrementIncomingCall();
		prefs.incrementIncomingCall();
		prefs.incrementOutgoingCall();
		prefs.incrementReceiveSms();
		prefs.incrementSendSms();
		prefs.incrementSendSms();
		prefs.incrementSendSms();
		assertEquals(2, prefs.getIncomingCallCount());
		assertEquals(1, prefs.getOutgoingCallCount());
		assertEquals(1, prefs.getReceiveSmsCount());
		assertEquals(3, prefs.getSendSmsCount());
	}
}
