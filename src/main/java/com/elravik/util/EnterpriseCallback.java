/*
 * Forwards both outcomes to the wrapped callback, and after an error also resets the shared
 * SdkServerUtil.request to null.
 */
package com.elravik.util;

final class EnterpriseCallback implements ResponseCallback {
	final ResponseCallback delegate;

	EnterpriseCallback(ResponseCallback callback) {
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
	}
}
