/*
 * Package-manager lookups: whether a package is installed, the manifest channel tag, and launching
 * another app.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ApplicationUtil {

  public static boolean checkApkExist(Context context, String packageName) {
    // Null or empty names count as not installed, and no lookup is made for them.
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    try {
      context.getPackageManager().getApplicationInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /**
   * 获取渠道标识：清单中 CHANNEL 的 meta-data
   */
  public static String getChannel(Context context) {
    try {
      // Needs a meta-data block in the manifest. When CHANNEL is absent, Bundle.getString gives
      // null rather than an empty string.
      return context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
              .metaData.getString("CHANNEL");
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public static void startAppByPackageName(Context context, String packageName) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    // When there is no launch intent, because the package is not installed or has no launcher
    // entry, nothing happens.
    if (intent != null) {
      context.startActivity(intent);
    }
  }
}
