/*
 * Sends a form POST on a new thread for each call and hands the outcome to a ResponseCallback on
 * the main looper of the given context. Calls share nothing except the handler.
 */
package com.elravik.util;

import android.content.Context;
import android.os.Handler;

import com.elravik.framework.PluginHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Posts a form on a worker thread and answers the callback on the main thread.
 */
final class HttpRequest {
	private final Handler handler;

	HttpRequest(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	void send(final ResponseCallback callback, final Hashtable<String, String> params, final String url) {
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						// Pairs are URL-encoded and joined with & in the Hashtable's iteration
						// order, which is unspecified. For example, key a with value "1 2" becomes
						// a=1+2.
						form.append(form.length() == 0 ? "" : "&")
								.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
					// Only status 200 yields a body. Any other status, or any exception, leaves
					// reply null and ends in onError.
					if (connection.getResponseCode() == 200) {
						reply = read(connection.getInputStream());
					}
				} catch (Exception e) {
					PluginHelper.logE("HttpRequest", url, e);
				}
				// An empty body still counts as a response: onResponse receives an empty string
				// rather than triggering onError.
				final String response = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							callback.onError();
						} else {
							callback.onResponse(response);
						}
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
