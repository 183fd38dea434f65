/*
 * Example: "a=1;b=x=y;=z;c" split on ";" gives {a:"1", b:"x=y"}. Pairs without a key are dropped,
 * and a repeated key keeps its last value.
 */
package com.evrevan.pay;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogHelper {
	// 把"key=value"以separator分隔的文本转为JSONObject,值从第一个'='之后算起
	public static JSONObject parseParams(String text, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		for (String pair : text.split(Pattern.quote(separator))) {
			int index = pair.indexOf('=');
			if (index > 0) {
				json.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
		return json;
	}
}
