/*
 * Receives the outcome of one payment as a code string and a message string.
 */
package com.aldalin.dlpaysdk.callback;

/**
 * 支付结果回调
 */
public interface DLCallBack {
	void dlPayResult(String code, String message);
}
