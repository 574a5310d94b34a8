/*
 * Receives connectivity broadcasts, gathers the current Wi-Fi and mobile NetworkInfo, and shows a
 * short toast describing the connection state. onReceive picks an API-level-specific way to
 * collect the two infos and in both branches ends in onNetWorkStateChanged, which alone decides
 * the toast.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkStateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    System.out.println("网络状态发生变化");

    // Below API 21 the per-type getNetworkInfo lookup is used; from 21 on, Network objects and
    // getAllNetworks are available, so each listed network is inspected instead.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

      onNetWorkStateChanged(context, wifiNetworkInfo, mobNetworkInfo);
    } else {
      System.out.println("API level 大于21");

      NetworkInfo mobNetworkInfo = null;
      NetworkInfo wifiNetworkInfo = null;
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Network[] networks = connectivityManager.getAllNetworks();

      //通过循环将网络信息逐个取出来
      for (int i = 0; i < networks.length; i++) {
        //获取ConnectivityManager对象对应的NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
        // A network that has gone since getAllNetworks has no info and is skipped.
        if (networkInfo == null) {
          continue;
        }

        // If several networks share a type, the last one in the array wins; networks of any other
        // type are ignored.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          wifiNetworkInfo = networkInfo;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          mobNetworkInfo = networkInfo;
        }
      }

      onNetWorkStateChanged(context, wifiNetworkInfo, mobNetworkInfo);
    }
  }


  private void onNetWorkStateChanged(Context context, NetworkInfo wifiNetworkInfo, NetworkInfo mobNetworkInfo) {
    // Wi-Fi takes priority over mobile: if both are connected only the Wi-Fi toast appears, and
    // null or disconnected infos for both fall through to the disconnected toast.
    if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
      Toast.makeText(context, "WIFI已连接", Toast.LENGTH_SHORT).show();
    } else if (mobNetworkInfo != null && mobNetworkInfo.isConnected()) {
      Toast.makeText(context, "移动数据已连接", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
    }
  }
}
