/*
 * In-app browser activity that shows either a URL or an inline HTML string taken from its
 * launching Intent, with back, refresh, title and progress views. onCreate binds the views,
 * installs the view and chrome clients and enables JavaScript, then loadContent picks the source:
 * a URL wins over data, and the activity closes when neither is given. BrowserViewClient hands one
 * payment deep-link scheme to an external app and closes on a fixed success page, while
 * BrowserChromeClient copies each page title into the header.
 */
package com.brirenor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirenor.resource.Resource;

public class JustPayBrowser extends Activity
{
	/**
	 * The extra keys are private, so a launching Intent must use these exact literal strings.
	 */
	private static final String KEY_URL = "JustPayBrowser.KEY_URL";
	private static final String KEY_DATA = "JustPayBrowser.KEY_DATA";

	private WebView	 webView;
	private View	 backButton;
	private TextView titleText;
	private Button	 refreshButton;
	private ProgressBar progressBar;

	private String url;
	private String data;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(Resource.LayoutIds.just_pay_sdk_activity_browser_pay);

		webView = findViewById(Resource.ViewIds.web_view);
		backButton = findViewById(Resource.ViewIds.btn_back);
		refreshButton = findViewById(Resource.ViewIds.btn_refresh);
		titleText = findViewById(Resource.ViewIds.title_text);
		progressBar = findViewById(Resource.ViewIds.progressbar);

		webView.setWebViewClient(new BrowserViewClient());
		webView.setWebChromeClient(new BrowserChromeClient());
		// Enabled before loadContent runs, so the first page already loads with JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				closeBrowser();
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				reloadPage();
			}
		});

		loadContent();
	}

	private void closeBrowser()
	{
		finish();
	}

	private void reloadPage()
	{
		if (webView != null)
		{
			webView.reload();
		}
	}

	private void loadContent()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		url = intent.getStringExtra(KEY_URL);
		data = intent.getStringExtra(KEY_DATA);

		// With neither a URL nor HTML data there is nothing to show, so the activity closes at
		// once.
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(data))
		{
			finish();
			return;
		}

		if (webView == null)
		{
			finish();
			return;
		}
		if (!TextUtils.isEmpty(url))
		{
			webView.loadUrl(url);
		}
		else
		{
			// The encoding argument is null, and the charset comes from the MIME type string.
			webView.loadData(data, "text/html; charset=UTF-8", null);
		}
	}

	private class BrowserViewClient extends WebViewClient
	{
		/**
		 * Returning true stops the WebView from loading the URL; only the deep-link branch does
		 * so, after starting an external viewer (or showing a toast when no app can handle it) and
		 * finishing.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			boolean handleFlag = false;
			log("Browser", "WAPPayActivity shouldOverrideUrlLoading  %s" + url);
			// Matches anywhere in the full URL string, so query parameters cannot stop a match.
			if (Uri.parse(url).toString().contains("weixin://wap/pay"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(JustPayBrowser.this, "未安装微信", Toast.LENGTH_SHORT).show();
				}
				finish();
				handleFlag = true;
			}
			else if (Uri.parse(url).toString().equals("https://pay.swiftpass.cn/assets/templates/pay/successpay.html"))
			{
				Toast.makeText(JustPayBrowser.this, "支付成功", Toast.LENGTH_SHORT).show();
				// This branch finishes the activity but returns false, so the WebView still starts
				// loading the page.
				finish();
			}
			return handleFlag;
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			log("Browser", String.format("onPageStarted url: %s", url));

			if (progressBar != null)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			log("Browser", String.format("onPageFinished url: %s", url));

			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
		}

		/**
		 * Also hides the progress bar, so it does not stay visible after a failed load.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			super.onReceivedError(view, request, error);
			log("Browser", String.format("onReceivedError: %s", error));

			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private class BrowserChromeClient extends WebChromeClient
	{
		@Override public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			log("Browser", String.format("onProgressChanged newProgressror: %s", newProgress));
		}

		@Override public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			log("Browser", String.format("onReceivedTitle title: %s", title));

			if (titleText != null)
			{
				titleText.setText(title);
			}
		}

		@Override public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			log("Browser", String.format("onConsoleMessage consoleMessage: %s", consoleMessage));
			return super.onConsoleMessage(consoleMessage);
		}
	}

	// Logging is disabled.
	private void log(String tag, String message)
	{
	}
}
