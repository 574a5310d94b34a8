/*
 * Encrypts bytes with an RSA public key supplied as Base64 X.509 text. The data is cut into PKCS#1
 * blocks and the ciphertexts are joined in order.
 */
package com.aldalin.dlpaysdk.encryutil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

public class RSAUtil {

	/**
	 * 公钥加密，按密钥长度分段（1024 位密钥每段 117 字节）
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding costs 11 bytes per block, so a 1024-bit key allows 128 − 11 = 117 bytes.
		// For example, 500 bytes go in as 117, 117, 117, 117 and 32 and come out as 5 × 128 = 640
		// bytes. Empty input gives an empty array.
		int block = key.getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return out.toByteArray();
	}
}
