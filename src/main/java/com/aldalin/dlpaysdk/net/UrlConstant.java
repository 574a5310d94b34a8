/*
 * isDebug gates the output of AppUtil.LOG_DEBUG. callback holds a single shared listener that each
 * assignment replaces.
 */
package com.aldalin.dlpaysdk.net;

import com.aldalin.dlpaysdk.callback.DLCallBack;

public class UrlConstant {
	public static boolean isDebug = false;
	/** 当前订单的回调 */
	public static DLCallBack callback;
}
