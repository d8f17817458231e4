package com.lanrevan.sdk.log;

import android.util.Log;

import com.lanrevan.data.Config;

/**
 * SDK log: info lines only while Config.isDebug(), errors always.
 */
public class Trace {

	public static void i(String tag, String msg) {
		if (Config.isDebug()) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
