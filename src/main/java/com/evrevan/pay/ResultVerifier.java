/*
 * Checks the RSA signature on a payment reply held as a string; verifySignature returns 0 when
 * parsing or a lookup throws, 1 when the signature type is RSA and the check fails, and 2
 * otherwise.
 */
package com.evrevan.pay;

import org.json.JSONObject;

public final class ResultVerifier {
   String response;

   public ResultVerifier(String response) {
      this.response = response;
   }

   final int verifySignature() {
      try {
         JSONObject params = DialogHelper.parseParams(this.response, ";");
         String result = params.getString("result");
         // Drops the first and last characters of the result value, e.g. "{a=1&sign_type=RSA}"
         // becomes "a=1&sign_type=RSA".
         String content = result.substring(1, result.length() - 1);
         String data = content.substring(0, content.indexOf("&sign_type="));
         JSONObject json = DialogHelper.parseParams(content, "&");
         String sign_type = json.getString("sign_type");
         sign_type = sign_type.replace("\"", "");
         String sign = json.getString("sign");
         sign = sign.replace("\"", "");
         if(sign_type.equalsIgnoreCase("RSA") && !RsaSigner.verify(data, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCC94BpXWTIBpz086OnxAbL/7ER3ly7L5Ni/U9v jjsHN5lzo/U3E0MlGrVsO7seKcjSVWVNWNjKA2Zvfer7x/yvCdD5rUJAonwofdlic3dv6BCPJH/d UWDztFS8+cqmCtFvjIlWFrRGpUUttE4DqQcKIU6SpWD59hQosryNo+QBawIDAQAB")) {
            return 1;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }

      return 2;
   }
}
