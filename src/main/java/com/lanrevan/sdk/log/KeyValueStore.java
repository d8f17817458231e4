/*
 * Reads and writes strings in the private preferences file "lanrevan_store". Each call goes
 * through Client.getActivity(), so Client.init must have run first.
 */
package com.lanrevan.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrevan.pay.Client;

/**
 * Strings kept in the preferences of the activity that Client.init got.
 */
public class KeyValueStore {

	private static final String PREFS_NAME = "lanrevan_store";

	private static SharedPreferences preferences() {
		return Client.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		preferences().edit().putString(key, value).commit();
	}

	public static String get(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}
}
