/*
 * Sends a POST to the game server and returns the response body as UTF-8 text, or one of the
 * strings TimeOutError, ConnectError or OtherError. The base address comes from GameAPIConst,
 * switched to the debug address by GAME_Mode_DEBUG, and httpURL is appended to it. Each params
 * entry becomes a query parameter, except pwd, which goes into a header. Each call builds and
 * shuts down its own client, so only the static proxy settings are shared between calls. A private
 * helper decodes zero-terminated GBK byte buffers.
 */
package com.zs108.network;

import com.zs108.Interface.GameAPIConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpRequester {
	
	/**
	 * Shared by every call; proxyHost is installed as the client's default proxy only while
	 * useProxy is true.
	 */
	private static boolean useProxy = false;
	private static HttpHost proxyHost = null;
	
	/**
	 * 发送http请求的接口。
	 * 
	 * 注意，这个方法用于连接游戏逻辑服务器，不要做通用的接口。
	 * 
	 * @param httpURL 追加到服务器地址后的路径
	 * @param params URL参数，其中"pwd"放在请求头中
	 * @param data 请求的内容
	 * @return 返回服务器响应的文本，发生意外错误时，返回下面3类错误字串：ConnectError，TimeOutError, OtherError
	 */
	public static String post(String httpURL, HashMap params, byte[] data) {
		String retStr = null;
		DefaultHttpClient httpClient = null;
		try {
			//server url
			String url = GameAPIConst.GAME_SERVER_URL;

			if (GameAPIConst.GAME_Mode_DEBUG) {
				url = GameAPIConst.GAME_SERVER_URL_DEBUG;
			}			
			
			url += httpURL;
			
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20*1000);	// timeout milliseconds
			HttpConnectionParams.setSoTimeout(httpParams, 20*1000);
			// Redirects are not followed, so a 3xx reply's own body is what gets returned.
			httpParams.setBooleanParameter("http.protocol.handle-redirects",false);
			// disable Expect: 100-continue
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
				
			if ( useProxy ) {
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}
			
			
			
			HttpPost httpPost = new HttpPost();

			if (params != null) { //add params to url			
				// Every non-"pwd" entry is written as "&key=value" with its value URL-encoded, so
				// the query always opens with "?&".
				url +=  "?";
				
				String key;
				// HashMap iteration order is unspecified, so parameter order can differ between
				// calls. Every key must be a String, and the pwd value must be a String too; other
				// values pass through String.valueOf.
				for(Iterator i = params.keySet().iterator(); i.hasNext();) {
					key = (String)i.next();
					
					Logger.log("key = " + key + " value = " + (key.compareTo("pwd") == 0 ? "***" : (String)params.get(key)));
					
					if (key.compareTo("pwd") == 0)
						httpPost.addHeader(key, (String)params.get(key));
					else
						url +=  ("&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));					
				}
				
			}	

			Logger.log("url = " + url);
			
			// A malformed URL throws URISyntaxException here, which is reported as OtherError.
			URI uri = new URI(url);
			httpPost.setURI(uri);
			
			if (data != null) {
				// Only the length: the data holds the password, which the log never shows.
				Logger.log("data.length = " + data.length);
			}
				
			//add data in entiry
			if (data!=null && data.length>0) {
				// A non-empty data switches on a form body whose single field is pwd from params.
				// params must then be non-null, or the NullPointerException is reported as
				// OtherError.
				List nvps = new ArrayList();
				nvps.add(new BasicNameValuePair("pwd",(String)params.get("pwd")));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			}				
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The status is only logged; the body of a non-200 reply is returned like any other.
			Logger.log("retcode = " + httpResponse.getStatusLine().getStatusCode());
			
			InputStream in = null;
            in = httpResponse.getEntity().getContent();
            
            // Reads in 256-byte chunks until read returns -1, then decodes all bytes at once, so
            // UTF-8 characters split across chunks stay whole.
            byte[] readBuf = new byte[256];
            ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
            while(true) {
            	int readlen = in.read(readBuf);
            	if(-1 == readlen) break;
            	outBuf.write(readBuf, 0, readlen);
            }
            byte[] res = outBuf.toByteArray();
            retStr = new String(res, "UTF-8");
            in.close();
            outBuf.close();
            
            
		} catch (SocketTimeoutException e) {
			// ConnectException and SocketTimeoutException are caught ahead of the general
			// Exception, so each maps to its own string.
			retStr = "TimeOutError";
        	Logger.log("TimeOutError");
			
		} catch (java.net.ConnectException e) {
			retStr = "ConnectError";
        	Logger.log("ConnectError");
		}
		catch (Exception e) {
			retStr = "OtherError";
			Logger.log("err:" + e.toString());
		} finally {
			// Releases the connection, which also closes a response stream left open by an error.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		Logger.log("retStr = " + retStr);
		
		return retStr;
	}
	
	
	/**
	 * 将字节数组转换为String
	 * @param bytes 将要被转换的字节数组
	 * @param length 实际字节的长度。遇到0字节时截止，其后的字节将被丢弃。
	 * @return 返回转换后的字符串
	 */
	private static String toGbkString(byte[] bytes, int length) {
		String result = null;
		int ptr = 0;
		int start = 0;
		// 定位字符串
		while (ptr < start + length) {
			if (bytes[ptr] == 0) {
				break;
			}
			ptr++;
		}
		// ptr stops at the first zero byte or after length bytes. For bytes {0x41, 0x42, 0x00,
		// 0x43} and length 4 it stops at 2, so two bytes are decoded. length must not exceed
		// bytes.length unless a zero byte comes first.
		byte[] tmp = new byte[ptr - start];
		System.arraycopy(bytes, start, tmp, 0, tmp.length);
		try {
			result = new String(tmp, "GBK");
		} catch (UnsupportedEncodingException e) {
			// When GBK is unsupported, the exception is only printed and null is returned.
			e.printStackTrace();
		}
		return result;
	}
	

	
	
}
