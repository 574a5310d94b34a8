/*
 * Robolectric tests for JavaUtil's static helpers. Each test first launches MainActivity, through
 * which JavaUtil acts. It then arranges shadows of the package manager, settings, wifi,
 * connectivity or clipboard and calls one JavaUtil method. The checks cover a returned value, a
 * saved preference, a toast, or the next intent the activity started. Work JavaUtil posts to the
 * main thread runs only when the test idles the main looper, so that comes before each check.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class JavaUtilTest {
  private MainActivity activity;

  @Before
  public void startGame() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Installs a package with a launcher activity, as a phone would have it. */
  private void install(String packageName) {
    // Registers the package and a launcher activity for an ACTION_MAIN/CATEGORY_LAUNCHER intent
    // limited to that package. A lookup by package name and a launcher intent resolved for it then
    // both succeed.
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = packageName;
    launcher.activityInfo.name = packageName + ".Main";
    shadowOf(activity.getPackageManager()).installPackage(info);
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
  }

  private Intent nextStarted() {
    // Removes and returns the oldest intent the activity started, or null if none, so each call
    // consumes one.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void installedAppChecks() {
    install("com.tencent.mm");
    assertTrue(JavaUtil.hasWechat());
    assertTrue(JavaUtil.hasApp("com.tencent.mm"));
    assertFalse(JavaUtil.hasAliPay());
    assertFalse(JavaUtil.hasApp(""));
  }

  @Test
  public void deviceAndAppInfo() {
    // Seeds the values the device getters read: the secure Android id and the wifi connection's
    // MAC address.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
    shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

    // Spaces become +, so manufacturer A, model B C and release 9 give A+B+C+9; the expectation is
    // built from Build, so it holds for whatever Robolectric reports.
    assertEquals((Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE).replace(' ', '+'),
        JavaUtil.getDeviceInfo());
    assertEquals("a1b2c3", JavaUtil.getDeviceID());
    assertEquals("02:00:00:aa:bb:cc", JavaUtil.getMacID());
    assertEquals("com.game", JavaUtil.getPackageName());
    assertEquals("1.0", JavaUtil.getVersionName());
    assertEquals("1", JavaUtil.getVersionCode());
    assertEquals("official", JavaUtil.getChannel());
  }

  @Test
  public void preferencesReadBackAndUnknownKeysReadEmpty() {
    JavaUtil.saveStringToPreference("music", "off");
    assertEquals("off", JavaUtil.getStringFromPreference("music"));
    // A key never saved reads as an empty string, not null.
    assertEquals("", JavaUtil.getStringFromPreference("never-saved"));
  }

  @Test
  public void loginKeepsUidAndTokenAndCleanTokenDropsTheToken() {
    JavaUtil.onLoginSuccess("u1", "t1");
    assertEquals("u1", JavaUtil.getStringFromPreference("uid"));
    assertEquals("t1", JavaUtil.getStringFromPreference("token"));
    JavaUtil.cleanToken();
    assertEquals("u1", JavaUtil.getStringFromPreference("uid"));
    assertEquals("", JavaUtil.getStringFromPreference("token"));
  }

  @Test
  public void networkAvailabilityAndWatchedChangesToast() {
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    // Availability follows the active network alone: wifi gives true, and no active network gives
    // false.
    shadowOf(manager).setActiveNetworkInfo(wifi);
    assertTrue(JavaUtil.isNetworkAvailable());
    shadowOf(manager).setActiveNetworkInfo(null);
    assertFalse(JavaUtil.isNetworkAvailable());

    JavaUtil.startWatchNetWorkState();
    // From here only the registered network list changes. The broadcasts cover mobile alone, then
    // mobile plus wifi, then the same plus a network with no info, which keeps the wifi text, and
    // finally none.
    shadowOf(manager).clearAllNetworks();
    shadowOf(manager).addNetwork(ShadowNetwork.newInstance(1), mobile);
    assertToastOnChange("移动数据已连接");
    shadowOf(manager).addNetwork(ShadowNetwork.newInstance(2), wifi);
    assertToastOnChange("WIFI已连接");
    shadowOf(manager).addNetwork(ShadowNetwork.newInstance(3), null);
    assertToastOnChange("WIFI已连接");
    shadowOf(manager).clearAllNetworks();
    assertToastOnChange("网络已断开");
  }

  private void assertToastOnChange(String text) {
    // The receiver registered by startWatchNetWorkState runs only when the main looper is idled,
    // so the toast is read after that.
    activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(text, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void quitGameFinishesTheGame() {
    JavaUtil.quitGame();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void openWebAddressThroughCommandAndDirectly() {
    // The query with & checks that the address reaches the intent unchanged on both paths.
    String url = "https://a.example/x?y=1&z=2";
    JavaUtil.openUrlByDefaultBrowser(url);
    Intent intent = nextStarted();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());

    JavaUtil.openUrlByGameCity(url);
    intent = nextStarted();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  @Test
  public void changeAvatarOpensCameraOrGallery() {
    // Argument 1 is expected to open camera capture and argument 2 the image picker.
    JavaUtil.changeUserAvatar(1);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
    JavaUtil.changeUserAvatar(2);
    assertEquals(Intent.ACTION_PICK, nextStarted().getAction());
  }

  @Test
  public void joinQQGroupStartsQQ() {
    install("com.tencent.mobileqq");
    JavaUtil.joinQQGroup();
    assertEquals("com.tencent.mobileqq", nextStarted().getPackage());
  }

  @Test
  public void contactAppsCopyToastAndStartTheApp() {
    install("com.tencent.mobileqq");
    install("com.tencent.mm");
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

    // The argument is type:account; types 1 and 2 copy the account, toast, and launch the matching
    // installed package.
    JavaUtil.startApp("1:12345");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("已复制QQ号码", ShadowToast.getTextOfLatestToast());
    assertEquals("com.tencent.mobileqq", nextStarted().getPackage());

    JavaUtil.startApp("2:abc");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("已复制微信号码", ShadowToast.getTextOfLatestToast());
    assertEquals("com.tencent.mm", nextStarted().getPackage());

    // An empty account is still copied, as an empty clip, and the app is still launched.
    JavaUtil.startApp("1:");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("com.tencent.mobileqq", nextStarted().getPackage());

    // An unknown type is expected to start nothing.
    JavaUtil.startApp("3:x");
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(nextStarted());

    JavaUtil.copyText("hello");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
  }
}
