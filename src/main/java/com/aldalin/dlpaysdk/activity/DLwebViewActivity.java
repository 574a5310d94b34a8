/*
 * Loads the cashier address into a full-screen WebView with JavaScript turned on. The launching
 * intent must carry a "bundle" extra that holds a "cashUrl" string.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 云支付收银台
 */
public class DLwebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps followed links inside this view instead of handing them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getBundleExtra("bundle").getString("cashUrl"));
	}
}
