/*
 * Holds payment parameters as strings. With no setters, these fields can only be filled
 * reflectively, as DLJsonHelper.toJavaBean does by matching JSON keys to these exact field names.
 */
package com.aldalin.dlpaysdk.dao;

/**
 * 支付服务返回的支付参数
 */
public class ApiPayment {
	private String payChannelId;
	private String extra;
	private String orderNo;
	private String channelId;
	private String resultType;
	private String appId;

	public String getPayChannelId() {
		return payChannelId;
	}

	public String getExtra() {
		return extra;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getResultType() {
		return resultType;
	}

	public String getAppId() {
		return appId;
	}
}
