/*
 * Reads an order reply against the saved switch status. An "off" reply while the status is not yet
 * "off" saves "off" and resends the cached order. Other replies pass through, and an error while
 * the status is "off" turns into a config request.
 */
package com.elravik.util;

import android.content.Context;

final class OrderSwitchCallback implements ResponseCallback {
	final Context context;
	final ResponseCallback callback;
	
	OrderSwitchCallback(Context context, final ResponseCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onError() {
		if (SdkServerUtil.getSwitchStatus().equals("off")) 
    		SdkServerUtil.requestConfig(context, callback);
		else
			callback.onError();
		SdkServerUtil.request = null;
	}

	@Override
	public final void onResponse(String response) {
		// Because "off" is saved before the resend, a second "off" ends here as an error instead
		// of looping.
		if (response.equals("off") && SdkServerUtil.getSwitchStatus().equals("off")) {
			callback.onError();
		} else if (response.equals("off")) {
			SdkServerUtil.saveSwitchStatus(response);
			SdkServerUtil.requestOrder(context, SdkServerUtil.cachedParams, callback);
		} else {
			callback.onResponse(response);
		}
		SdkServerUtil.request = null;
	}
}
