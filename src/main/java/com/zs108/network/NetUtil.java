/*
 * Network helpers for an Android app. openGetStream and openPostStream issue a GET or a form POST
 * and hand back the response stream, and readToString drains such a stream into gb2312 text. The
 * rest show a toast, open the wireless settings screen and report connectivity. openPostStream
 * returns null on a non-200 status or a caught failure, and openGetStream returns null on any
 * exception. Callers must check for null and close any stream they get.
 */
package com.zs108.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class NetUtil {
	public static InputStream openGetStream(String url){
		InputStream inStream = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);//连接超时时间
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);//数据传输超时时间
	        HttpGet httpRequest =new HttpGet(url);
	        // A new client is built on each call, with the 30-second connect and read timeouts set
	        // above.
	        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);  
	        HttpResponse httpResponse = httpClient.execute(httpRequest);
	        // On a non-200 status the request is aborted before the entity is read. Any exception
	        // from reading it afterwards is logged and yields null.
	        if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()){
	        	httpRequest.abort();
	        }
	        inStream = httpResponse.getEntity().getContent();
		  
		} catch (Exception e) {
			Logger.log("UpdateManager err:" + e.toString());
		}
		return inStream;
	}
	public static InputStream openPostStream(String url,Map param,String enc){
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        
		try {
            // Builds key=value pairs joined by &, in the map's iteration order. For {a=1, b=x y}
            // with enc UTF-8 the body is a=1&b=x+y. With enc null, values are used raw. param must
            // not be null, and all keys and values must be Strings; the resulting exceptions are
            // not caught here.
            StringBuffer params = new StringBuffer();
            for(Iterator iter=param.entrySet().iterator();iter.hasNext();){
                Map.Entry element = (Map.Entry)iter.next();
                
                
                Logger.log("key = " + (String)element.getKey() + " value = " + (String)element.getValue());
                
                if(enc != null){
                	params.append((String)element.getKey())
                    .append("=")
                    .append(URLEncoder.encode((String)element.getValue(),enc));
                }
                else{
	                	params.append((String)element.getKey())
	                    .append("=")
	                    .append((String)element.getValue());                	
                }
                params.append("&");                
            }
        
        	// Drops the & added after the last pair; an empty map leaves an empty body.
        	if(params.length() > 0){
            	params = params.deleteCharAt(params.length()-1);
            }

        	URL hURL = new URL(url);
        	// Once a stream is returned the connection is not disconnected here; that stream keeps
        	// it open until closed. Without one, the connection is disconnected.
        	conn = (HttpURLConnection)hURL.openConnection(); 

            conn.setDoOutput(true);    //需要向服务器输出数据,默认为false
            conn.setDoInput(true);    //需要从服务器读取数据,默认为true
            conn.setRequestMethod("POST");
            conn.setUseCaches(false); //默认为true
            conn.setInstanceFollowRedirects(true);;
            // Only the connect timeout is set, at 6 seconds; no read timeout is applied.
            conn.setConnectTimeout(6*1000) ;
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            conn.setRequestProperty("Connection", "Keep-Alive");

          //设置字符编码
      		conn.setRequestProperty("Charset", "UTF-8");
            
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low 8 bits of each char, so the body arrives intact only
            // when it is ASCII, as URL-encoded text is.
            out.writeBytes(params.toString());
            out.flush();
            out.close();
            // getResponseCode sends the request and waits for the reply. On any other status the
            // connection is dropped and null is returned.
            if ( HttpURLConnection.HTTP_OK == conn.getResponseCode()){
                inputStream = conn.getInputStream();
            } else {
                conn.disconnect();
            }
                        
		} catch (UnsupportedEncodingException e1) {
			Logger.log("getInputStreamByPost  tool_err1:" + e1.toString());

		} catch (MalformedURLException e2) {
			Logger.log("getInputStreamByPost  tool_err2:" + e2.toString());

		} catch (ProtocolException e3) {
			Logger.log("getInputStreamByPost  tool_err3:" + e3.toString());

		} catch (IOException e4) {
			Logger.log("getInputStreamByPost  tool_err4:" + e4.toString());
			// Only the IOException path disconnects here; conn is still null if the failure came
			// before openConnection returned.
			if (conn != null) {
				conn.disconnect();
			}

		} 
        return inputStream;        
    }
    
	/**
	 * Reads the stream to its end in 1 KB chunks and decodes all the bytes as gb2312. Read
	 * failures are swallowed, and the bytes read so far are still decoded. The stream is left open
	 * for the caller to close.
	 */
	public static String readToString(InputStream inputStream){
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] tmp= new byte[1024];
		int len=0;
		String charset ="gb2312";
		try {
			while((len=inputStream.read(tmp, 0, tmp.length))!=-1){
				outputStream.write(tmp, 0, len);
			}

		}
		catch (IOException e2) {
			e2.printStackTrace();
		}catch(Exception e)
	        {}
		String result=null;
		try {
			result = new String(outputStream.toByteArray(),charset);
		}
		 
		catch (UnsupportedEncodingException e1)
	       {
	        e1.printStackTrace();
	       }	        
        return result;
	} 
	  /**
     * 打开 设置网络界面
     * @param aActivity
     */
	public static void openWirelessSettings(Activity aActivity)
	{
		 try
		    {
		         Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		         // Results come back to the activity's onActivityResult with request code 0. Any
		         // exception, such as no activity handling the intent, is ignored.
		         aActivity.startActivityForResult(intent,0);
		    }
		    catch(Exception ex)
		    {   }
				   
	}
    public static void showToast(Context aContext , String aHintText , boolean aIsCenter ) {
    	Toast mToast = Toast.makeText(aContext, aHintText, Toast.LENGTH_LONG); 
    	
    	// Centered toasts get zero x and y offsets; otherwise the platform's default position is
    	// kept.
    	if ( aIsCenter ){
    		mToast.setGravity(Gravity.CENTER, 0, 0);  
    	}
    	     
    	mToast.show();
    }
    
    /**
     * 检查网络状态是否可用
     * @return 网络已连接时返回true
     */
    public static boolean isNetworkConnected(Context aActivityContext)
    {
    	try
        {            
            ConnectivityManager mConnMan = (ConnectivityManager) aActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMan != null) {
                NetworkInfo mNetworkInfo = mConnMan.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isConnected()) {
                        // Returns true only with an active network that reports isConnected and is
                        // in state CONNECTED. Every other case, including an exception, gives
                        // false.
                        if(mNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }                        
        }
        catch(Exception ex){
        	Log.v("error", ex.toString());
        }
        return false;
    }
    
    /**
     * Returns 1 for a connected Wi-Fi network and 2 for a connected mobile network. It returns 0
     * when there is no active connected network, when the network is another type, or when an
     * exception occurs.
     */
    public static int getNetworkType(Context aActivityContext)
    {
    	try
        {            
            ConnectivityManager mConnMan = (ConnectivityManager) aActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMan != null) {
                NetworkInfo mNetworkInfo = mConnMan.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isConnected()) {
                        if(mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                            return 1;
                        if(mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            return 2;
                    }
                }
            }                        
        }
        catch(Exception ex){
        }
        return 0;
    }
}
