/*
 * Carries one order's fields and has only setters, so it is read back by reflection. Each field
 * name therefore becomes its JSON key and sets its position in the sorted string that
 * SignatureUtil signs.
 */
package com.aldalin.dlpaysdk.dao;

/**
 * 订单信息，按字段名转为 JSON 并签名
 */
public class DLOrder {
	/**
	 * An int is never dropped from the signature: even 0 becomes "0". Unset String fields stay
	 * null and are left out.
	 */
	private int amount;
	/**
	 * Renaming any field changes both its key and its place in the sorted signed content, so the
	 * signature changes with it.
	 */
	private String appid;
	private String body;
	private String clientIp;
	private String mchntOrderNo;
	private String notifyUrl;
	private String subject;
	private String cpChannel;
	private String description;
	private String extra;
	private String payChannelId;
	private String version;
	private String appinfo;
	/**
	 * Removed before hashing in SignatureUtil.doSign, so setting it after signing does not change
	 * the digest.
	 */
	private String signature;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setMchntOrderNo(String mchntOrderNo) {
		this.mchntOrderNo = mchntOrderNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setCpChannel(String cpChannel) {
		this.cpChannel = cpChannel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAppinfo(String appinfo) {
		this.appinfo = appinfo;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
