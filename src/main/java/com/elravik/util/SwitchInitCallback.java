/*
 * Relays a switch reply to a wrapped callback: "on" is saved and followed by requestOrder with the
 * cached params, while "off" or any other reply reports an error.
 */
package com.elravik.util;

import android.content.Context;

import com.elravik.framework.PluginHelper;

final class SwitchInitCallback implements ResponseCallback {
	final ResponseCallback delegate;
	final Context context;
	
	SwitchInitCallback(ResponseCallback callback, Context ctx) {
		delegate = callback;
		context = ctx;
	}

	@Override
	public final void onError() {
		delegate.onError();
		SdkServerUtil.request = null;
	}

	@Override
	public final void onResponse(String response) {
		PluginHelper.logD("onResponse", response);
		if (response.equals("off")) {
			SdkServerUtil.saveSwitchStatus("off");
			delegate.onError();
		} else if (response.equals("on")) {
			SdkServerUtil.saveSwitchStatus("on");
			SdkServerUtil
					.requestOrder(context, SdkServerUtil.cachedParams, delegate);
		} else {
			delegate.onError();
		}
		// Cleared on every reply and on error, after any requestOrder call has been made.
		SdkServerUtil.request = null;
	}
}
