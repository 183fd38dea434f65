/*
 * Coordinates the resource update. startCheck launches the version check together with its
 * 60-second timeout thread. A newer version leads, through the handler, to the update dialog, and
 * the chosen button starts the download worker, which ends in unpacking or an error. Fields are
 * package-visible so that the thread, listener and handler classes read and write this shared
 * state directly. countdown, skipCheck and checkFinished are volatile because both the check and
 * timeout threads touch them. Results reach the game only through the UpdateCallback set with
 * setCallback.
 */
package com.zs108.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**********************************************/
//
//游戏外部资源更新的类
//
/**********************************************/

public final class ResUpdateManager {
	public static File resDir;
	private Dialog dialog;
	public String downloadUrl;
	public String pendingInfo;
	/**
	 * Polled by the download loops. Setting it ends them after the current chunk and suppresses
	 * the final unpack or error.
	 */
	public boolean stopRequested;
	/**
	 * Created in the constructor, so it is bound to the looper of the constructing thread, which
	 * therefore needs one.
	 */
	Handler handler;
	String zipFileName;
	String updateInfo;
	public boolean sdMounted;
	private Thread worker;
	int progressPercent;
	private String checkUrl;
	boolean forceUpdate;
	volatile int countdown;
	volatile boolean skipCheck;
	volatile boolean checkFinished;
	int totalSize;
	int downloadedBytes;
	public ResUpdateManager(Context context)
	{
		this.zipFileName = "";
		this.checkUrl = "";
		this.updateInfo = "更新说明:";
		this.downloadUrl = "";
		this.pendingInfo = "";
		this.stopRequested = false;
		this.forceUpdate = false;
		this.countdown = 0;
		this.skipCheck = false;
		this.checkFinished = false;
		// One runnable serves every download; each startDownload call wraps it in a new thread.
		this.downloadTask =new CheckRunnable(this);
		this.context = context;
		this.handler = new UpdateHandler(this);
	}
	public final void startCheck()
	{
		this.forceUpdate = false;
		// The current time makes each check URL unique, so a cached reply is not reused.
		this.checkUrl = GameAPIConst.GAME_RES_VER_CHECK + "&time=" + System.currentTimeMillis() + "&v=" + GameAPIConst.RES_VER + "&sp=" + GameAPIConst.SPID;
		Logger.log("res check_url = " + this.checkUrl);
		new CheckThread(this).start();
		this.countdown = 60;
		this.skipCheck = false;
		this.checkFinished = false;
		new ReleaseTimeThread(this).start();
	}

	Context context;
	String serverVersion;
	ProgressDialog progressDialog;
	UpdateCallback callback;

	public final void setCallback(UpdateCallback cb){
		callback = cb;
	}

	public final void startUpdate(){
		startDownload();
	}
	public final void showUpdateDialog()
	{
		int networkType = NetUtil.getNetworkType(this.context);
		String msg = "您没有网络连接";
		// The size is shown in decimal megabytes: 12,345,678 bytes become "12.35".
		float maxSize = Float.valueOf((float)totalSize / 1000000.0F);
		DecimalFormat df = new DecimalFormat("#0.00");
		String sizeStr = df.format(maxSize);
		// Type 1 is treated as WIFI and type 2 as 2G/3G; any other value keeps the no-network
		// text.
		switch (networkType)
		{
		case 1:
			msg = "您现在处于WIFI网络模式中,\n将要更新约" + sizeStr + "MB的资源,\n";
			break;
		case 2:
			msg = "您现在处于2G/3G网络模式中,\n将要更新约" + sizeStr + "MB的资源,\n";
			break;
		}

		String versionMsg = "当前资源版本号:" + GameAPIConst.RES_VER + 
				" 服务器资源版本号为: " + this.serverVersion;
		String content = msg + versionMsg;

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
		// The dialog can only be left through its two buttons.
		builder.setCancelable(false);
		builder.setTitle("游戏资源更新").setMessage(content + this.updateInfo);
		builder.setPositiveButton("立即更新", new StartUpdateListener(this));
		builder.setNegativeButton("稍后再说", new CancelUpdateListener(this));
		this.dialog = builder.create();
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.show();
	}
	public final void startDownload()
	{
		this.worker = new Thread(this.downloadTask);
		this.worker.start();
	}

	private Runnable downloadTask;
	final String fetchServerVersion(){
		String ret = null;
		HttpClient httpClient = null;
		try {
			HttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, 30000);
			HttpConnectionParams.setSoTimeout(httpParam, 30000);
			HttpGet httpGet = new HttpGet(checkUrl);
			httpClient = new DefaultHttpClient(httpParam);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A status other than 200 aborts the request before the body is read. Any exception
			// makes the method return null.
			if(HttpStatus.SC_OK != statusCode){
				httpGet.abort();
			}
			ret = NetUtil.readToString(httpResponse.getEntity().getContent());
		} catch (Exception e) {
			Logger.log("ResUpdateManager err:" + e.toString());
			return null;
		} finally {
			// 释放连接
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}
	
	/**
	 * Sends a full GET only to read Content-Length. It returns 0 on a status other than 200 or on
	 * any exception, and -1 when the server sends no length.
	 */
	final int fetchRemoteSize(){
		int size = 0;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(3 * 1000);
			conn.setRequestMethod("GET");
			
			int responseCode = conn.getResponseCode();
			if(HttpStatus.SC_OK == responseCode){
				size = conn.getContentLength();
			}
		} catch (Exception e) {
			size = 0;
		} finally{
			if(null != conn){
				conn.disconnect();
			}
		}
		return size;
	}
	
}
