/*
 * Builds a payment order from the caller's arguments, signs it, encrypts it with an embedded RSA
 * public key and posts it over HTTPS, then sends the server's answer to one of two activities or
 * to the caller's callback. All state lives in static fields, so getInstance must run first to set
 * the Activity and app id that orders and dialogs use, and a later call overwrites them for every
 * user. The overloads that take a channel type leave it in style, which the shared builder copies
 * into the order and then clears. Network outcomes arrive in managerHandler, which dismisses the
 * loading dialog before it reports an error or opens the next screen.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.aldalin.dlpaysdk.adapter.DLJsonHelper;
import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.aldalin.dlpaysdk.dao.ApiPayment;
import com.aldalin.dlpaysdk.dao.DLOrder;
import com.aldalin.dlpaysdk.encryutil.RSAUtil;
import com.aldalin.dlpaysdk.encryutil.SignatureUtil;
import com.aldalin.dlpaysdk.javabase64.Base64Utils;
import com.aldalin.dlpaysdk.net.HttpsHandler;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;

/**
 * 处理逻辑
 */
public class DLPayManager {
	/**
	 * The order built most recently by either builder; every start call replaces it.
	 */
	private static DLOrder orderInfo = null;
	private static DLPayManager manager;
	private static Activity mContext;
	/**
	 * Channel type handed from an overload to a builder, which reads it once and resets it to
	 * null, so a plain call made right after a typed one sends a null channel.
	 */
	private static String style = null;
	public static String version = "android_v1_0_11";// 版本号
	private static String payStartTime;
	private static String appID = "";// 外部传值
	/**
	 * True while an order is being started; set to false only in onHttpSuccesses, once the server
	 * returns payment data.
	 */
	private static boolean payInitType = true;
	private static String mchntOrderNo = null;
	public static String payType = null;
	/**
	 * Millisecond timestamp as a string, set only by the overloads that take a channel type; the
	 * plain overload never clears it, so it can still hold the time of an earlier typed call.
	 */
	public static String payTypeCertainTime = null;
	public static String payResult = null;
	protected ProgressDialog loadingDialog;// 加载对话框

	public static String getAppID() {
		return appID;
	}

	/**
	 * Creates the single manager on first use, and on every call overwrites the shared app id and
	 * Activity, so the most recent caller's values are the ones placed into orders and used for
	 * dialogs and intents.
	 */
	public static DLPayManager getInstance(Activity context, String appid) {
		if (manager == null) {

			manager = new DLPayManager();

		}
		appID = appid;
		mContext = context;
		AppUtil.catchError(context);
		return manager;
	}

	public static String getMchntOrderNo() {
		return mchntOrderNo;
	}

	public static String getPayResult() {
		return payResult;
	}

	public static String getPayStartTime() {
		return payStartTime;
	}

	public static String getPayType() {
		return payType;
	}

	public static String getPayTypeCertainTime() {
		return payTypeCertainTime;
	}

	public static Activity getmContext() {
		return mContext;
	}

	public static void isDebugOn(boolean flg) {
		UrlConstant.isDebug = flg;
	}

	public static boolean isPayInitType() {
		return payInitType;
	}

	/**
	 * Serializes the order to JSON, encrypts its UTF-8 bytes with the embedded public key,
	 * Base64-encodes the result and posts it as the request body.
	 */
	private void net(DLOrder order) {
		String params = "";
		try {
			params = DLJsonHelper.toJSON(order).toString();

			params = Base64Utils
					.encode(RSAUtil
							.encryptByPublicKey(
									params.getBytes("utf-8"),
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0dYM3DXkVg9q+WcNjBPWaUwKoeRMrwdE4p4F6fiztv/Ys6F5AxGCbFW5UfbtbQavMp9Rrg3+8mJ5/Lp8sjf471NFe6EvbCcVwJ63Q6fA4xVyCAE7mQdfAlpCk9WKN7Qa/HqwO/OM6JDyOyycnjnNi3f3K2tK/JbWd/SHYOSMEDQIDAQAB"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The current loadingDialog is handed to the handler together with the request.
		managerHandler.getHttpsResponse(mContext,
				"https://trans.payment.example/sdk/api/v1.0/cli/order/0", params, false, loadingDialog);
	}

	/**
	 * 关闭dialog
	 */
	private void dismissDialog() {
		// Setting the field to null after dismissing makes showDialog build a fresh dialog next
		// time instead of reshowing a dismissed one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * dialog显示
	 */
	private void showDialog() {
		if (loadingDialog == null) {
			// Indeterminate, non-cancelable progress dialog bound to the current mContext; it is
			// reused until dismissDialog clears it.
			loadingDialog = ProgressDialog.show(mContext, "", "正在启动云支付...",
					true, false);
		} else {
			loadingDialog.show();
		}
	}

	/**
	 * 网络连接回调
	 */
	private HttpsHandler managerHandler = new HttpsHandler() {
		@Override
		public void onHttpError(Message msg) {
			super.onHttpError(msg);
			dismissDialog();
			UrlConstant.callback.dlPayResult("-1", "网络访问错误");
		}

		@Override
		public void onHttpFailure(Message msg) {
			super.onHttpFailure(msg);
			dismissDialog();
			UrlConstant.callback.dlPayResult("-1", "请求失败");
		}

		@Override
		public void onHttpStart(Message msg) {
			super.onHttpStart(msg);
		}

		@Override
		public void onHttpSuccess(Message msg) {
			// Opens DLwebViewActivity with the cashier URL taken from HttpsHandler.getUrls, packed
			// in a Bundle under the extra key "bundle".
			super.onHttpSuccess(msg);
			dismissDialog();

			Intent intent = new Intent(mContext, DLwebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cashUrl", HttpsHandler.getUrls());

			intent.putExtra("bundle", bundle);
			mContext.startActivity(intent);
		}

		@Override
		public void onHttpSuccesses(Message msg) {
			// Parses msg.obj as ApiPayment JSON and forwards its channel, order and app fields to
			// NoViewActivity under the extra key "bundle", marking the start phase as finished.
			super.onHttpSuccesses(msg);
			dismissDialog();

			ApiPayment pay = DLJsonHelper.toJavaBean(new ApiPayment(),
					msg.obj.toString());
			payInitType = false;

			Intent intent = new Intent(mContext, NoViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("payChannelId", pay.getPayChannelId());
			bundle.putString("extra", pay.getExtra());
			bundle.putString("orderNo", pay.getOrderNo());
			bundle.putString("channelId", pay.getChannelId());
			bundle.putString("resultType", pay.getResultType());
			bundle.putString("appId", pay.getAppId());
			intent.putExtra("bundle", bundle);
			mContext.startActivity(intent);
		}
	};

	/**
	 * 打开云支付
	 */
	public void startDLPaysdk(String appKey, String subject, int amount,
			String body, String mchntOrderNo, String notifyUrl,
			String cpChannel, String description, String extra, DLCallBack back) {
		// Builds the order locally, taking the client IP from the device and signing with appKey
		// through SignatureUtil; the signature is computed last, after every other field has been
		// set.
		try {

			payStartTime = System.currentTimeMillis() + "";
			DLPayManager.mchntOrderNo = mchntOrderNo;
			AppUtil.LOG_DEBUG("得到订单号：" + DLPayManager.mchntOrderNo + "时间："
					+ payStartTime);

			payInitType = true;
			orderInfo = new DLOrder();
			orderInfo.setAmount(amount);
			orderInfo.setAppid(appID);
			orderInfo.setBody(body);
			orderInfo.setClientIp(AppUtil.getLocalIpAddress());
			orderInfo.setMchntOrderNo(DLPayManager.mchntOrderNo);
			orderInfo.setNotifyUrl(notifyUrl);
			orderInfo.setSubject(subject);
			orderInfo.setCpChannel(cpChannel);
			orderInfo.setDescription(description);
			orderInfo.setExtra(extra);
			// Copies any pending channel type, then clears it so it cannot leak into the next
			// order.
			orderInfo.setPayChannelId(style);
			style = null;

			orderInfo.setVersion(version);
			// 设置签名
			String appinfo = AppUtil.getAppName(mContext) + "|" + AppUtil.getPkgName(mContext);
			orderInfo.setAppinfo(appinfo);
			orderInfo.setSignature(SignatureUtil.doSign(appKey, orderInfo));

			showDialog();
			// Stored before the request goes out so that the handler's callbacks can reach it.
			UrlConstant.callback = back;
			if (orderInfo != null && back != null) {
				net(orderInfo);
			} else {
				dismissDialog();
				UrlConstant.callback.dlPayResult("-1", "参数不完整");
			}
		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

	/**
	 * 打开云支付收银台
	 */
	public void startDLPaysdk(String appKey, String subject, int amount,
			String body, String mchntOrderNo, String notifyUrl,
			String cpChannel, String description, String extra, String type,
			DLCallBack back) {
		// Records the channel type and the time it was chosen, then runs the common flow.
		style = type;
		payTypeCertainTime = System.currentTimeMillis() + "";
		startDLPaysdk(appKey, subject, amount, body, mchntOrderNo, notifyUrl,
				cpChannel, description, extra, back);

	}
	
	/**
	 * 
	 * @param signature 签名字符串
	 * @param clientIp 客户端ip地址
	 * @param subject 标题
	 * @param amount 支付费用
	 * @param body 订单描述
	 * @param mchntOrderNo CP订单号
	 * @param notifyUrl 异步回调地址
	 * @param cpChannel CP标识
	 * @param extra 扩展字段
	 * @param type 指定支付渠道类型
	 * @param back 回调函数
	 * 
	 */
	public void startDLPaysdkWithSign(String signature,String clientIp,String subject, int amount, String body,
			String mchntOrderNo, String notifyUrl, String cpChannel,
			String description, String extra, String type,
			DLCallBack back) {
		
		// The caller supplies a ready signature and client IP; appinfo is sent as an empty string.
		style = type;
		payTypeCertainTime = System.currentTimeMillis() + "";
		
		startDLPaysdkWithSignMethod(signature,clientIp, subject, amount, body, mchntOrderNo, notifyUrl,
				cpChannel, description, extra, "", back);
	}
	/**
	 * 
	 * @param signature 签名字符串
	 * @param clientIp 客户端ip地址
	 * @param subject 标题
	 * @param amount 支付费用
	 * @param body 订单描述
	 * @param mchntOrderNo CP订单号
	 * @param notifyUrl 异步回调地址
	 * @param cpChannel CP标识
	 * @param extra 扩展字段
	 * @param type 指定支付渠道类型
	 * @param back 回调函数
	 * 
	 */
	public void startDLPaysdkWithSignForMorePkg(String signature,String clientIp,String subject, int amount, String body,
			String mchntOrderNo, String notifyUrl, String cpChannel,
			String description, String extra, String type,String appInfo,
			DLCallBack back) {
		// Same as startDLPaysdkWithSign, except that the caller's appInfo is placed into the
		// order.
		style = type;
		payTypeCertainTime = System.currentTimeMillis() + "";
		
		startDLPaysdkWithSignMethod(signature,clientIp, subject, amount, body, mchntOrderNo, notifyUrl,
				cpChannel, description, extra, appInfo, back);
	}

	/**
	 * Follows the same sequence as startDLPaysdk, but nothing is signed or checked here: the
	 * signature, client IP and appinfo are sent exactly as given.
	 */
	private void startDLPaysdkWithSignMethod(String signature,String clientIp,String subject, int amount, String body,
			String mchntOrderNo, String notifyUrl, String cpChannel,
			String description, String extra, String appInfoInput,
			DLCallBack back) {
		try {

			payStartTime = System.currentTimeMillis() + "";
			DLPayManager.mchntOrderNo = mchntOrderNo;

			payInitType = true;
			orderInfo = new DLOrder();
			orderInfo.setAmount(amount);
			orderInfo.setAppid(appID);
			orderInfo.setBody(body);
			orderInfo.setClientIp(clientIp);
			orderInfo.setMchntOrderNo(DLPayManager.mchntOrderNo);
			orderInfo.setNotifyUrl(notifyUrl);
			orderInfo.setSubject(subject);
			orderInfo.setCpChannel(cpChannel);
			orderInfo.setDescription(description);
			orderInfo.setExtra(extra);

			orderInfo.setPayChannelId(style);
			style = null;

			orderInfo.setVersion(version);
			orderInfo.setAppinfo(appInfoInput);
			orderInfo.setSignature(signature);
			
			showDialog();
			UrlConstant.callback = back;
			if (orderInfo != null && back != null) {
				net(orderInfo);
			} else {
				dismissDialog();
				UrlConstant.callback.dlPayResult("-1", "参数不完整");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
