/*
 * Provides logging and app and device lookups for the pay code, plus a process-wide hook that logs
 * uncaught exceptions under the DLPay tag.
 */
package com.aldalin.dlpaysdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import android.content.Context;
import android.util.Log;

import com.aldalin.dlpaysdk.net.UrlConstant;

public class AppUtil {
	private static final String TAG = "DLPay";
	private static boolean catching = false;

	/**
	 * 记录未捕获的异常，再交给原来的处理者
	 */
	public static void catchError(Context context) {
		// The flag makes repeat calls no-ops, so the handler is wrapped only once and never chains
		// to itself.
		if (catching) {
			return;
		}
		catching = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "uncaught exception in " + thread.getName(), e);
				// Passing the exception on keeps the platform's usual crash handling. Without a
				// previous handler the exception is only logged.
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}

	public static void LOG_DEBUG(String message) {
		if (UrlConstant.isDebug) {
			Log.d(TAG, message);
		}
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Returns the first non-loopback IPv4 address in interface order and skips
					// IPv6 addresses. Falls back to an empty string when none is found or listing
					// the interfaces fails.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LOG_DEBUG(e.toString());
		}
		return "";
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPkgName(Context context) {
		return context.getPackageName();
	}
}
