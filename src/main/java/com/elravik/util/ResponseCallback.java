/*
 * Receives either an error signal or the reply text for one request; HttpRequest delivers it on
 * the main thread.
 */
package com.elravik.util;

public interface ResponseCallback {
	void onError();

	void onResponse(String response);
}
