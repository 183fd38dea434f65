/*
 * Signs and verifies UTF-8 text with SHA1withRSA, taking keys and signatures as Base64 strings and
 * decoding them through Base64Util.
 */
package com.evrevan.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSigner {
   /**
    * Decodes key as a PKCS#8 private key and returns the signature in Base64; any exception, such
    * as from a malformed key or null content, is printed and yields null.
    */
   public static String sign(String content, String key) {
      try {
         byte[] data = Base64Util.decode(key);
         PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(data);
         KeyFactory keyf = KeyFactory.getInstance("RSA");
         PrivateKey priKey = keyf.generatePrivate(priPKCS8);
         Signature signature = Signature.getInstance("SHA1WithRSA");
         signature.initSign(priKey);
         signature.update(content.getBytes("utf-8"));
         byte[] signed = signature.sign();
         return Base64Util.encode(signed);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Decodes key as an X.509 public key and sign from Base64; returns false both on a mismatch and
    * on any exception, so callers cannot tell the two apart.
    */
   public static boolean verify(String content, String sign, String key) {
      try {
         KeyFactory keyFactory = KeyFactory.getInstance("RSA");
         byte[] encodedKey = Base64Util.decode(key);
         PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
         Signature signature = Signature.getInstance("SHA1WithRSA");
         signature.initVerify(pubKey);
         signature.update(content.getBytes("utf-8"));
         return signature.verify(Base64Util.decode(sign));
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }
}
