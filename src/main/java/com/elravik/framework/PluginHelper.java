/*
 * Thin pass-throughs to android.util.Log at debug and error level, with an optional throwable for
 * the stack trace.
 */
package com.elravik.framework;

import android.util.Log;

public class PluginHelper {

	public static void logD(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logE(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logE(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
