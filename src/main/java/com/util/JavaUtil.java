/*
 * Exposes device data, preferences, login, clipboard and app-launch helpers as static calls,
 * working either directly through a stored Context or by filling an observable fetched from
 * ObservableManager and notifying it. init must run first, since the helpers use mContext and
 * those that call it directly, such as openUrlByGameCity, throw NullPointerException while it is
 * null. When the manager returns null for the requested observable class, the request is dropped
 * without any error.
 */
package com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

import com.util.observable.CommandObservable;
import com.util.observable.JoinQQgroupObservable;
import com.util.observable.ObservableManager;
import com.util.observable.PayProduct;
import com.util.observable.PaymentObservable;
import com.util.observable.UiUtil;
import com.util.observable.UploadAvatarObservable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JavaUtil {
  /**
   * Shared by every Context-based helper below; set only by init and never cleared here.
   */
  private static Context mContext;

  public static void init(Context context) {
    mContext = context;
  }

  public static final void test() {
  }

  public static boolean hasAliPay() {
    return hasApp("com.eg.android.AlipayGphone");
  }

  public static boolean hasWechat() {
    return hasApp("com.tencent.mm");
  }

  /**
   * Delegates to ApplicationUtil.checkApkExist with the stored context; hasAliPay and hasWechat
   * are this same call with fixed package names.
   */
  public static boolean hasApp(String appName) {
    return ApplicationUtil.checkApkExist(mContext, appName);
  }


  public static void quitGame() {
    CommandObservable observable = ObservableManager.getInstance().getObservable(CommandObservable.class);
    if (observable != null) {
      observable.setCommand("gamecity://command?cmd=quit_game");
      observable.notifyChanged();
    }
  }


  public static void changeUserAvatar(int userAvatarType) {
    UploadAvatarObservable observable = ObservableManager.getInstance().getObservable(UploadAvatarObservable.class);
    if (observable != null) {
      observable.setAvatarType(userAvatarType);
      observable.notifyUploadAvatar();
    }
  }

  public static void joinQQGroup() {
    nativeLog("joinQQGroup", "joinQQGroup");
    JoinQQgroupObservable observable = ObservableManager.getInstance()
            .getObservable(JoinQQgroupObservable.class);
    if (observable != null) {
      observable.notifyJoinQQGroup();
    }
  }

  public static void openUrlByDefaultBrowser(String url) {
    CommandObservable observable = ObservableManager.getInstance().getObservable(CommandObservable.class);

    if (observable != null) {
      observable.setCommand(String.format("gamecity://url?url=%s", url));
      observable.notifyChanged();
    }
  }

  public static void openUrlByGameCity(String url) {
    // Unlike openUrlByDefaultBrowser, this skips the observable and hands the parsed URI straight
    // to the system as an ACTION_VIEW intent through the stored context.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri = Uri.parse(url);
    intent.setData(uri);
    mContext.startActivity(intent);
  }

  public static String getDeviceInfo() {
    String deviceInfo = Device.getDeviceInfo();
    try {
      // URL-encodes with UTF-8 so the result can sit in a query string, e.g. "a b/c" becomes
      // "a+b%2Fc"; if encoding throws, the raw string is returned unchanged.
      deviceInfo = URLEncoder.encode(deviceInfo, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    nativeLog("getDeviceInfo", deviceInfo);
    return deviceInfo;
  }

  public static String getDeviceID() {
    String deviceID = Device.getDeviceID();
    nativeLog("getDeviceID", deviceID);
    return deviceID;
  }

  public static String getMacID() {
    String macID = Device.getMacAddr();
    nativeLog("getMacID", macID);
    return macID;
  }

  public static String getPackageName() {
    String pkgName = ApplicationUtil.getPackageName(mContext);
    nativeLog("getPackageName", pkgName);
    return pkgName;
  }

  public static String getVersionName() {
    String versionName = Device.getVersionName();
    nativeLog("getVersionName", versionName);
    return versionName;
  }

  public static String getVersionCode() {
    String versionCode = Device.getVersionCode();
    nativeLog("getVersionCode", versionCode);
    return versionCode;
  }

  /**
   * 获取渠道标识
   *
   * @return String
   */
  public static String getChannel() {
    String channel = ApplicationUtil.getChannel(mContext);
    nativeLog("getChannel", channel);
    return channel;
  }


  public static void startBay(String uid, String token, int vipId, int price, int goodsId) {

    PaymentObservable observable = ObservableManager.getInstance().getObservable(PaymentObservable.class);
    if (observable != null) {
      // The product is built only when a payment observable exists; vipId becomes payID and price
      // becomes payAmount before notifyToPay is fired.
      PayProduct product = new PayProduct();
      product.uid = uid;
      product.token = token;
      product.payID = vipId;
      product.payAmount = price;
      observable.setPayProduct(product);
      observable.notifyToPay();
    }

  }


  public static void nativeLog(String key, String msg) {
  }

  public static final void onLoginSuccess(String uid, String token) {
    nativeLog("onLoginSuccess", "uid: " + uid + " token: " + token);
    // Hands uid and token to the login method of the LoginUtil singleton; cleanToken is the
    // matching call that goes through its logOut.
    LoginUtil.getInstance().login(uid, token);
  }

  public static final void cleanToken() {
    LoginUtil.getInstance().logOut();
  }


  public static final void saveStringToPreference(String key, String content) {
    AppConfigUtils.saveStringToPreference(mContext, key, content);
  }

  public static final String getStringFromPreference(String key) {
    return AppConfigUtils.getStringFromPreference(mContext, key);
  }

  public static final void startWatchNetWorkState() {
    // Each call registers a new NetworkStateReceiver for connectivity broadcasts and keeps no
    // reference to it, so repeated calls stack receivers that all react to the same change.
    mContext.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public static boolean isNetworkAvailable() {
    return NetworkUtil.isNetworkAvailable(mContext);
  }

  public static void startQQ(String qqnum) {
    // Clipboard and toast work is wrapped in a Runnable for UiUtil.runOnUiThread, while the app
    // launch below sits outside it and runs on the calling thread.
    UiUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //将qq号复制到粘帖板
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The Runnable captures qqnum, which Java permits because it is never reassigned; the clip
        // carries a null label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, qqnum));

        Toast.makeText(mContext,"已复制QQ号码",Toast.LENGTH_SHORT).show();
      }
    });

    ApplicationUtil.startAppByPackageName(mContext, "com.tencent.mobileqq");
  }

  public static void startWechat(String wechatNum) {
    // Same pattern as startQQ: copy and toast through the UI-thread helper, then a launch by fixed
    // package name on the calling thread.
    UiUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //将微信号复制到粘帖板
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, wechatNum));

        Toast.makeText(mContext,"已复制微信号码",Toast.LENGTH_SHORT).show();
      }
    });

    ApplicationUtil.startAppByPackageName(mContext, "com.tencent.mm");
  }

  public static void copyText(String text){
    UiUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //将文本复制到粘帖板
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));

        Toast.makeText(mContext,"已复制到剪切板",Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static void startApp(String appInfo) {

    // The -1 limit keeps trailing empty fields, so "2:" splits to ["2", ""] and an empty string is
    // passed on rather than the array having a single element.
    String[] infos = appInfo.split(":", -1);
    // "1" 为QQ，"2" 为微信，其他不处理
    int type = 0;
    // Maps the prefix to an internal type: "1:12345" gives type 0 and startQQ("12345"), "2:abc"
    // gives type 1 and startWechat("abc"); any other prefix gives -1, which matches no case below,
    // so nothing happens.
    switch (infos[0]){
      case "1":
        type = 0;
        break;
      case "2":
        type = 1;
        break;
      default:
        type = -1;
        break;
    }

    switch (type){
      case 0:
        startQQ(infos[1]);
        break;
      case 1:
        startWechat(infos[1]);
        break;
    }

  }
}
