/*
 * Queues runnables on the main looper. They always run later, even when posted from the main
 * thread.
 */
package com.util.observable;

import android.os.Handler;
import android.os.Looper;

public class UiUtil {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static void runOnUiThread(Runnable runnable) {
    handler.post(runnable);
  }
}
