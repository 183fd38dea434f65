/*
 * Hashes the string's bytes, taken in the platform default charset, with MD5 and returns the
 * 16-byte digest as 32 lowercase hex characters. Any exception, including one from a null input,
 * gives null.
 */
package com.zs108.network;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String str){
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest  mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(str.getBytes());
            byte[] md = mdTemp.digest(); // md5 的计算结果会存到 byte 数组中

            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, and the mask keeps only the high nibble: 0xAB
                // gives 0xa, then 0xb.
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
        	return null;
        }
    }	
}
