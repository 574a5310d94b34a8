/*
 * Posts a UTF-8 body on a background thread and reports back through this Handler on the main
 * looper, so the on* hooks run on the UI thread. The hooks do nothing here and are meant to be
 * overridden. A START message is sent before the thread starts, and exactly one result message
 * follows it. The optional dialog is shown at the start and dismissed by the first non-START
 * message.
 */
package com.aldalin.dlpaysdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在工作线程发送请求，在主线程回调结果
 */
public class HttpsHandler extends Handler {
	private static final int START = 0;
	private static final int SUCCESS = 1;
	private static final int SUCCESSES = 2;
	private static final int FAILURE = 3;
	private static final int ERROR = 4;

	/**
	 * Static and shared across instances. Only a SUCCESS reply overwrites it, so every other
	 * outcome leaves the previous cashier address in place.
	 */
	private static String urls;
	private Dialog dialog;

	public HttpsHandler() {
		super(Looper.getMainLooper());
	}

	/** 收银台地址 */
	public static String getUrls() {
		return urls;
	}

	public void getHttpsResponse(Activity activity, final String url, final String params,
			boolean showDialog, Dialog dialog) {
		// The dialog is only kept when showDialog is true; otherwise no dialog is shown or
		// dismissed.
		this.dialog = showDialog ? dialog : null;
		if (this.dialog != null) {
			this.dialog.show();
		}
		sendEmptyMessage(START);
		new Thread() {
			@Override
			public void run() {
				// Starts as ERROR, so any exception, including a reply that is not JSON, is
				// reported with the exception as obj.
				Message msg = obtainMessage(ERROR);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.getOutputStream().write(params.getBytes("utf-8"));
					int status = connection.getResponseCode();
					// Any status other than 200 is reported as FAILURE with the status as obj; for
					// example, 500 gives obj 500.
					if (status != 200) {
						msg.what = FAILURE;
						msg.obj = status;
					} else {
						String reply = read(connection.getInputStream());
						// optString returns an empty string when "url" is absent, which selects
						// SUCCESSES. In both success cases obj is the raw reply text.
						String cashUrl = new JSONObject(reply).optString("url");
						msg.obj = reply;
						if (cashUrl.isEmpty()) {
							msg.what = SUCCESSES;
						} else {
							msg.what = SUCCESS;
							urls = cashUrl;
						}
					}
				} catch (Exception e) {
					msg.obj = e;
				}
				sendMessage(msg);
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
		return out.toString("utf-8");
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != START && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		switch (msg.what) {
		case START:
			onHttpStart(msg);
			break;
		case SUCCESS:
			onHttpSuccess(msg);
			break;
		case SUCCESSES:
			onHttpSuccesses(msg);
			break;
		case FAILURE:
			onHttpFailure(msg);
			break;
		default:
			onHttpError(msg);
			break;
		}
	}

	public void onHttpStart(Message msg) {
	}

	public void onHttpSuccess(Message msg) {
	}

	public void onHttpSuccesses(Message msg) {
	}

	public void onHttpFailure(Message msg) {
	}

	public void onHttpError(Message msg) {
	}
}
