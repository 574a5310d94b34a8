/*
 * Loads login_info.properties through Wrapper.loadAsset on first use and keeps the table for every
 * later call.
 */
package com.elravik.framework;

import java.util.Hashtable;

/**
 * The native login's settings: server_url, server_id and the login's other fields.
 */
public class UserWrapper {
	private static Hashtable<String, String> sLoginInfo;

	public static Hashtable<String, String> getNativeLoginInfo() {
		// A failed load caches an empty table, so it is not retried, and both getters then return
		// null.
		if (sLoginInfo == null) {
			sLoginInfo = Wrapper.loadAsset("login_info.properties");
		}
		return sLoginInfo;
	}

	public static String getNativeLoginServerIP() {
		return getNativeLoginInfo().get("server_url");
	}

	public static String getNativeLoginServerID() {
		return getNativeLoginInfo().get("server_id");
	}
}
