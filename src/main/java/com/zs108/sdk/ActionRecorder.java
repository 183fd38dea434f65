/*
 * Records user actions and posts them to a collection URL. A singleton owns a fixed ring buffer of
 * action strings and a map of device fields. enqueue writes at writeIndex, while the
 * RecorderThread started in the constructor reads at readIndex, signs each action and posts the
 * map as a URL-encoded form. The user id and extra info set here go out with every later post.
 */
package com.zs108.sdk;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ActionRecorder
{
	
	/**
	 * One slot always stays empty: equal indices mean the buffer is empty, and a write position
	 * one behind readIndex means it is full, which leaves 19 usable entries out of 20.
	 */
	public String[] queue = null;

	public int writeIndex = 0;

	public int readIndex = 0;

	public boolean running = true;

	static int queueSize = 20;

	// 密钥
	static String secretKey = "YOUR_SECRET_KEY";

	/**
	 * 单实例
	 */
	public static ActionRecorder instance = null;

	/**
	 * 互斥所
	 */
	public static byte[] instanceLock = new byte[0];

	/**
	 * 公开静态方法返回实例
	 */
	public static ActionRecorder getInstance()
	{
		// Creation happens under the lock, so concurrent first calls produce a single instance and
		// a single worker thread.
		synchronized (instanceLock)
		{    
			if (null == instance)
				instance = new ActionRecorder();
		}
		return instance;
	}
	
	
	/**
	 * Form fields shared with the worker thread, which overwrites the per-action keys before each
	 * send.
	 */
	HashMap params = new HashMap();
	
	/**
	 * 时间误差
	 */
	long timeOffset = 0;
	
	/**
	 * 用户id
	 */
	String userId = "";
	
	/**
	 * 补充信息
	 */
	String extraInfo = "";

	/**
	 * 构造函数，初始化请求头参数
	 */
	public ActionRecorder()
	{
		queue = new String[queueSize];
		{
			// Device values are read only once, here, so DeviceInfo.init should run before the
			// first getInstance.
			params.put("d", DeviceInfo.androidId);
			params.put("g", GameAPIConst.GAME_CAPTION);
			params.put("s", GameAPIConst.SPID);
			params.put("m", DeviceInfo.model);
			params.put("p", DeviceInfo.phoneNumber);
			params.put("o", DeviceInfo.sdkVersion);
		}
		// 启动线程
		new RecorderThread(this).start();
	}

	

	/**
	 * 表单发起请求.
	 */
	static InputStream postForm(String urlString, Map<String, String> params, String encode)
	{
		try
		{
			/*
			 * 生成参数,去掉最后一个&字符
			 */
			StringBuffer entityParams = new StringBuffer();
			for (Map.Entry<String, String> mapEntry : params.entrySet())
			{
				if (encode != null)
				{
					entityParams.append(mapEntry.getKey()).append("=")
							.append(URLEncoder.encode(mapEntry.getValue(), encode));
				}
				else
				{
					entityParams.append(mapEntry.getKey()).append("=").append(mapEntry.getValue());
				}
				entityParams.append("&");
			}
			// Removes the trailing '&'; for example, entries a=1 and b=2 build "a=1&b=2&", which
			// becomes "a=1&b=2".
			int last = entityParams.length() - 1;
			entityParams.deleteCharAt(last);
			/*
			 * 发送请求
			 */
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(6000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// 发送参数
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes(entityParams.toString());
			out.flush();
			out.close();
			// 获取响应
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
			{
				// Only an HTTP 200 reply yields the body stream; any other status or a logged
				// exception returns null.
				return conn.getInputStream();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.log("getInputStreamByGet  err1:" + e.toString());
		}
		catch (MalformedURLException e)
		{
			Logger.log("getInputStreamByGet  err2:" + e.toString());
		}
		catch (ProtocolException e)
		{
			Logger.log("getInputStreamByGet  err3:" + e.toString());
		}
		catch (IOException e)
		{
			Logger.log("getInputStreamByGet  err4:" + e.toString());
		}
		return null;
	}
	
	public final void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public final void setExtraInfo(String info)
	{
		this.extraInfo = info;
	}

	/**
	 * 把行为加入队列中
	 */
	public final void enqueue(String action)
	{
		// queue满时等待
		while ((this.writeIndex + 1) % queueSize == this.readIndex)
		{
			// The caller blocks, polling every 60 ms, while the next write position equals
			// readIndex; for example, it waits when writeIndex is 19 and readIndex is 0.
			try
			{
				Thread.sleep(60);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		this.queue[this.writeIndex] = action;
		// The index wraps at queueSize, so after 19 the next write position is 0.
		this.writeIndex = (this.writeIndex + 1) % queueSize;
	}
}
