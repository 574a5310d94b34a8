/*
 * Relays a login result or failure to the wrapped callback, then sets the shared
 * SdkServerUtil.request back to null in both cases.
 */
package com.elravik.util;

final class LoginCallback implements ResponseCallback {
	final ResponseCallback delegate;

	LoginCallback(ResponseCallback callback) {
		delegate = callback;
	}

	@Override
	public final void onError() {
		delegate.onError();
		SdkServerUtil.request = null;
	}

	@Override
	public final void onResponse(String response) {
		delegate.onResponse(response);
		SdkServerUtil.request = null;
	}
}
