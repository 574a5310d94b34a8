/*
 * Base activity that turns a payment result returned by a child activity into a toast.
 * onActivityResult reads the "resultCode" string for request code 2748, parses it to an int and
 * posts it to messageHandler, which chooses the text: 0 success, -1 failure, 1 cancelled, 2
 * pending, and any other value failure.
 */
package com.brirenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class JustPayBaseActivity extends Activity {
	private Handler	messageHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(JustPayBaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				// msg.obj is the original code string, so a result of "-1" shows "支付失败 -1".
				Toast.makeText(JustPayBaseActivity.this, "支付失败 " + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(JustPayBaseActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(JustPayBaseActivity.this, "待支付", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(JustPayBaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2748) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("resultCode");
				// Integer.parseInt throws if resultCode is missing or not numeric; the raw string
				// goes along as msg.obj for the failure toast.
				messageHandler.obtainMessage(Integer.parseInt(code), code).sendToTarget();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
