/*
 * Reads device and app details through a static context that init must set first. Every method
 * except getDeviceInfo depends on it.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public class Device {
  private static Context mContext;

  public static void init(Context context) {
    mContext = context;
  }

  public static String getDeviceInfo() {
    return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
  }

  @SuppressLint("HardwareIds")
  public static String getDeviceID() {
    return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  @SuppressLint("HardwareIds")
  public static String getMacAddr() {
    // Uses the application context so the system service keeps no reference to the activity.
    WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return wifi.getConnectionInfo().getMacAddress();
  }

  public static String getVersionName() {
    PackageInfo info = getPackageInfo();
    return info == null ? "" : info.versionName;
  }

  /**
   * Returns the version code as a decimal string, or an empty string when the package info cannot
   * be read, matching getVersionName.
   */
  public static String getVersionCode() {
    PackageInfo info = getPackageInfo();
    return info == null ? "" : String.valueOf(info.versionCode);
  }

  /**
   * Shared by both version getters; a missing package comes back as null instead of an exception.
   */
  private static PackageInfo getPackageInfo() {
    try {
      return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
