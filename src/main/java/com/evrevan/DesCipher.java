/*
 * Reverses CryptoUtil.encrypt given the same key; Base64 input may contain line breaks, and
 * decoding or cipher exceptions reach the caller.
 */
package com.evrevan;

import com.evrevan.pay.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES解密: Base64密文,密钥取前8字节
 */
public final class DesCipher {
	public static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
		return new String(cipher.doFinal(Base64Util.decode(data)), "utf-8");
	}
}
