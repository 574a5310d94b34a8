/*
 * Turns the order into JSON with DLJsonHelper, drops the signature key, and hashes the
 * name-sorted, non-empty pairs with the app key appended last.
 */
package com.aldalin.dlpaysdk.encryutil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.aldalin.dlpaysdk.adapter.DLJsonHelper;
import com.aldalin.dlpaysdk.dao.DLOrder;

/**
 * 签名：有值的字段（除 signature）按名称排序拼成 name=value&...&key=appKey，取 MD5
 */
public class SignatureUtil {

	public static String doSign(String appKey, DLOrder order) throws Exception {
		JSONObject json = DLJsonHelper.toJSON(order);
		json.remove("signature");
		List<String> names = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			names.add(it.next());
		}
		Collections.sort(names);
		StringBuilder content = new StringBuilder();
		for (String name : names) {
			String value = json.getString(name);
			// Null fields never reach the JSON, and empty strings are skipped here. So amount 600,
			// appid app1, subject coins, body "" and key k1 hash
			// amount=600&appid=app1&subject=coins&key=k1.
			if (!value.isEmpty()) {
				content.append(name).append('=').append(value).append('&');
			}
		}
		content.append("key=").append(appKey);
		byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes("utf-8"));
		// The signum of 1 keeps the number positive, and %032x restores leading zero nibbles, so
		// the result is always 32 lowercase hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
