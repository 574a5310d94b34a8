/*
 * Stores strings in the app's private "app_config" preferences. Reads return an empty string for a
 * missing key.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfigUtils {
  private static final String PREFERENCE_NAME = "app_config";

  public static void saveStringToPreference(Context context, String key, String content) {
    // apply writes to disk asynchronously, but reads see the new value in memory at once.
    getPreferences(context).edit().putString(key, content).apply();
  }

  public static String getStringFromPreference(Context context, String key) {
    return getPreferences(context).getString(key, "");
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
  }
}
