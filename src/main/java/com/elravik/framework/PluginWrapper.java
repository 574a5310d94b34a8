/*
 * Holds one static Context for the framework. init must run before Wrapper reads its assets.
 */
package com.elravik.framework;

import android.content.Context;

public class PluginWrapper {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
