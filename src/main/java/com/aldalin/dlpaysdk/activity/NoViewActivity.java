package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 无界面：把支付服务给的地址交给支付应用
 */
public class NoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extra = getIntent().getBundleExtra("bundle").getString("extra");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra)));
		finish();
	}
}
