/*
 * Thin wrappers over android.util.Log at the debug, warning, info and error levels, each gated by
 * DEBUG_ENABLED. Every level has one overload that takes an explicit tag and one that uses
 * LOG_TAG. Because the flag is a compile-time constant, setting it to false lets the compiler drop
 * the Log calls entirely.
 */
package com.lanrevan.sdk.storage;

import android.util.Log;

public class LogUtil {

	public static final boolean DEBUG_ENABLED = true;
	public static final String LOG_TAG = "test";

	public static void logDebug(String logTag,String message){
		if (DEBUG_ENABLED)Log.d(logTag,message);
	}

	public static void logDebug(String message) {
		if (DEBUG_ENABLED)Log.d(LOG_TAG,message);
	}

	public static void logWarning(String logTag,String message){
		if (DEBUG_ENABLED)Log.w(logTag,message);
	}

	public static void logWarning(String message){
        if (DEBUG_ENABLED)Log.w(LOG_TAG,message);
    }

	public static void logInfo(String logTag, String message) {
		if (DEBUG_ENABLED) Log.i(logTag,message);
	}

	public static void logInfo(String message) {
        if (DEBUG_ENABLED) Log.i(LOG_TAG,message);
    }

	public static void logError(String logTag,String message,Exception e){
		if (DEBUG_ENABLED)Log.e(logTag,message,e);
	}

	public static void logError(String message, Exception e) {
		if (DEBUG_ENABLED)Log.e(LOG_TAG,message,e);
	}
}
