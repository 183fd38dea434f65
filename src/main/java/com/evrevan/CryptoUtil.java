/*
 * DES/ECB/PKCS5Padding encryption with Base64 output on one line; a key under 8 UTF-8 bytes
 * throws. Example: 5 data bytes pad to one 8-byte block, and 8 bytes pad to two blocks.
 */
package com.evrevan;

import com.evrevan.pay.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密: 密钥取前8字节,结果为Base64
 */
public final class CryptoUtil {
	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
		return Base64Util.encode(cipher.doFinal(data.getBytes("utf-8")));
	}
}
