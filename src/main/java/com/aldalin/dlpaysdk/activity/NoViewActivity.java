/*
 * Opens the "extra" string from the "bundle" extra with an ACTION_VIEW intent so an installed app
 * can handle it, then closes without ever showing a screen.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 无界面：把支付服务给的地址交给支付应用
 */
public class NoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extra = getIntent().getBundleExtra("bundle").getString("extra");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装支付应用", Toast.LENGTH_SHORT).show();
		}
		// Runs on both paths, so the activity also closes after the toast that reports no handler.
		finish();
	}
}
