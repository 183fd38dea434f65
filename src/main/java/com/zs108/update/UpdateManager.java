/*
 * Holds the state of one check-and-update cycle and the helpers that use the network.
 * startCheckUpdate launches CheckUpdateThread with ReleaseTimerThread as its timeout; the check
 * fills the version, URL and size fields and posts code 101, whose handler case calls
 * showUpdateDialog. Accepting the prompt, or a true showTip, calls startDownload, which runs
 * UpdateStarter on a new thread. The static downloadDir is shared by every instance: UpdateStarter
 * sets it and the handler reads it when installing. Worker threads and the handler exchange data
 * through the package-private fields here and through message codes, not method arguments.
 */
package com.zs108.update;

import android.app.AlertDialog;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class UpdateManager {	

	
	/* 下载包安装路径 */
	public  static File downloadDir ;
	String apkFileName                            ="";
	/* 是否保存到SD卡 */
	public boolean savedToSdCard;
	/* 记录进度条数量*/
	int progress;
	/* 是否取消更新 */
	public boolean cancelled                      = false;
	String serverVersion;
	String minVersion;
	int  apkSize;
	UpdatePaths pathInfo;
	private String checkUrl					    ="";
	String updateMessage						    = "更新说明:";
	private Dialog dialog;
	UpdateListener listener;
	/* 已下载的字节数 */
	int downloadedBytes;
	private Thread updateThread                   = null;
	public String apkUrl                          = "";
	public String updateTip                       = ""; 
	Context        context;
	/* 更新强度 */
	boolean   forceUpdate                         = false;
	/* 释放操作的时间是1分钟 */
	volatile int     releaseCountdown             = 0;
	/**
	 * Whichever of CheckUpdateThread and ReleaseTimerThread sets this first owns the outcome, and
	 * checkFinished only tells the timer to stop counting.
	 */
	volatile boolean noDealCheckUpdate            = false;
	volatile boolean checkFinished                = false;
	private boolean showTip			              = false; 
	ProgressDialog progressDialog;
	 
	/**
	 * Imp 更新UI 和 数据的动作对象
	 */
	 Handler handler;
	/**
	 * Imp 下载更新包的线程函数
	 */
	private Runnable downloadTask		   = new UpdateStarter(this);

	public UpdateManager(Context context, boolean show_update_tip) {
		this.showTip = show_update_tip;
		Logger.log("show_update_tip2222 = " + this.showTip);
		this.context = context;
		// Handler() binds to the current thread's looper, so the manager must be built on a looper
		// thread, normally the UI thread, where the dialogs and toasts in AppUpdateHandler are
		// then shown.
		handler =  new AppUpdateHandler (this);
	}

	public final void startCheckUpdate() {
	     
		forceUpdate = false;
		checkUrl = GameAPIConst.GAME_VER_CHECK + "&time=" + System.currentTimeMillis();		
		new CheckUpdateThread(this).start();
		// Sixty one-second ticks give the check about a minute before ReleaseTimerThread reports
		// state 2.
		releaseCountdown= 60;
		noDealCheckUpdate=false;
		checkFinished = false;
		new ReleaseTimerThread(this).start();					
	}

	public final void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public final void startUpdate()
	{
		startDownload();
	}
	
	//弹出更新提示框，按网络类型提示更新包大小
	public final void showUpdateDialog() 
	{	 
		try {
			Logger.log("show_update_tip1111 = " + showTip);
			// Only a false flag shows the prompt; true skips it and downloads at once.
			if(showTip == false){
				int type  = NetUtil.getNetworkType(context);
				String msg = "您没有网络连接";
				// Size uses decimal megabytes: 12,345,678 bytes becomes 12.345678 and is shown as
				// 12.35.
				float fApkSize = ((float)this.apkSize) / 1000000.0f;
				String strSize = new DecimalFormat("#0.00").format(fApkSize);

				// Network types other than 1 and 2 keep the no-connection message, but the dialog
				// is still shown with both buttons.
				switch (type)
				{
					case 1:
						msg = "您现在处于WIFI网络模式中,\n将要更新约"+strSize+"MB的程序包,\n";
						break;

					case 2:
						msg = "您现在处于2G/3G网络模式中,\n将要更新约"+strSize+"MB的程序包,\n";
						break;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle("游戏版本更新");		
				builder.setMessage(msg + updateMessage );
				builder.setPositiveButton("立即更新", new StartAppUpdateListener(this));
				builder.setNegativeButton("稍后再说", new SkipUpdateListener(this));
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
			}else{
				startDownload();
				
			}
		} catch(Exception e) {
			

		}
	}

	
	public final void startDownload() {
         // Each call starts a new thread running the same UpdateStarter, and updateThread keeps
         // only the latest one.
         updateThread = new Thread(downloadTask);
         updateThread.start();		       
    }

	/**
	 * Opens a GET to apkUrl only to read Content-Length, returning 0 on any exception or non-200
	 * status and -1 when the server sends no length; it does network I/O and is called only from
	 * the download thread.
	 */
	final int getRemoteApkSize() 
	{
		
		int fileLen =0;
		HttpURLConnection conn=null;
		try {
			URL url = new URL(apkUrl);
			conn= (HttpURLConnection)url.openConnection();
			// Three-second connect timeout; no read timeout is set.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			int    rc  = conn.getResponseCode();
			
			if(HttpURLConnection.HTTP_OK == rc) {		
				fileLen = conn.getContentLength(); 
			}
			
		}catch (Exception e){
			return 0;
		}
		finally {
			if(conn!=null)
		         conn.disconnect();
		}
		return fileLen;
		
	}
	
	final boolean needForceUpdate() 
	{
		boolean needForce= false;
		try {
			// Forced only when the server's minimum version is above the local one; a missing or
			// non-numeric minimum makes compareVersion throw and the answer stays false.
			if(compareVersion(minVersion, GameAPIConst.GAME_VERSION) > 0){
			   needForce = true;
			}
		}catch(Exception e){}
		return needForce;
	}

	/**
	 * 按点分隔的各段数字比较版本号(1.10 高于 1.9),小于、等于、大于分别返回负数、0、正数
	 */
	static int compareVersion(String ver1, String ver2)
	{
		// Missing trailing fields count as 0, so "2" against "2.0.1" compares 0 with 1 at the
		// third field and returns -1; a non-numeric field throws NumberFormatException to the
		// caller.
		String[] parts1 = ver1.trim().split("\\.");
		String[] parts2 = ver2.trim().split("\\.");
		for (int i = 0; i < parts1.length || i < parts2.length; i++) {
			int diff = Integer.compare(i < parts1.length ? Integer.parseInt(parts1[i]) : 0,
					i < parts2.length ? Integer.parseInt(parts2[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	static String requestVersionInfo()
	{
		String info = null;
		HttpClient http = null;

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);

			// The timestamp gives each request a distinct URL.
			String	  url  = GameAPIConst.GAME_VER_CHECK + "&time=" + System.currentTimeMillis() + "&sp="+GameAPIConst.SPID;
			HttpGet   get  = new HttpGet(url);
			http = new DefaultHttpClient(httpParams);
			HttpResponse rsp = http.execute(get);
			int    rc  = rsp.getStatusLine().getStatusCode();

			// On a non-200 status the request is aborted before the body is read; any exception,
			// from that read or elsewhere, leaves info null.
			if(HttpURLConnection.HTTP_OK != rc) {
				get.abort();
			}
			info = NetUtil.readToString(rsp.getEntity().getContent());
		}
		catch (Exception e) {
			Logger.log("UpdateManager err:" + e.toString());
		}
		finally {
			// 释放连接
			if (http != null) {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				http.getConnectionManager().shutdown();
			}
		}

		// null means the request failed, which CheckUpdateThread reports as state 2.
		return info;
	}
}
