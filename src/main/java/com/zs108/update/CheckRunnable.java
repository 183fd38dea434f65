/*
 * Downloads the resource archive on a background thread and hands it to the handler for unpacking.
 * With a mounted card and enough free space, it resumes into the card's resource directory with an
 * HTTP Range request. It reports progress through message 1 and ends with message 2 when the file
 * length matches the remote size, or with onError otherwise. Without a card, or after the
 * low-space message 6, it fetches the whole archive into app-private storage instead. Setting
 * stopRequested on the manager ends either loop after the current chunk.
 */
package com.zs108.update;

import android.content.Context;

import com.zs108.network.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class CheckRunnable
  implements Runnable
{
	final ResUpdateManager owner;

	CheckRunnable(ResUpdateManager manager)
	{
		owner = manager;
	}

	public final void run(){
		   owner.sdMounted = ResStorage.isSdMounted();
	       if (owner.sdMounted){
	    	   ResUpdateManager.resDir = ResStorage.getResDir();
	           // A failed size query yields 0, which passes the space check below.
	           long freeSpace = ResStorage.getFreeSpace();
	           long needSize = owner.fetchRemoteSize();
               if (freeSpace >= needSize){
					HttpURLConnection httpConn = null;
					InputStream is = null;
					RandomAccessFile raFile = null;
					try {
						File zipFile = new File(ResUpdateManager.resDir, owner.zipFileName);
						
						// The bytes already on the card are the resume point, which is zero for a
						// fresh download.
						int curPos = (int)zipFile.length();
						
						int totalSize = owner.fetchRemoteSize();
						if(0 != totalSize){
							owner.callback.onTotalSize(totalSize);
						}
						// An archive already whole on the card is unpacked without asking for more.
						if(0 != totalSize && curPos == totalSize){
							owner.handler.sendEmptyMessage(2);
							return;
						}
						URL url = new URL(owner.downloadUrl);
						httpConn = (HttpURLConnection)url.openConnection();
						httpConn.setDoInput(true);
						httpConn.setRequestMethod("GET");
						httpConn.setUseCaches(false);
						httpConn.setRequestProperty("Accept-Encoding", "identity");
						// Example: with 1000 bytes on disk and a total of 5000, this asks for
						// "bytes=1000-4999", so only the missing 4000 are sent.
						httpConn.setRequestProperty("Range", "bytes=" + curPos + "-" + (totalSize - 1));
						httpConn.setConnectTimeout(10 * 1000);
						httpConn.setReadTimeout(5 * 1000);
						httpConn.connect();
						int fileLength = httpConn.getContentLength();
						if (-1 != fileLength){
							is = httpConn.getInputStream();
							// Mode "rwd" writes each chunk's content to storage synchronously, so
							// the bytes written so far stay on disk for the next resume.
							raFile = new RandomAccessFile(zipFile, "rwd");
							raFile.seek(curPos);
							// progress is measured against the remaining length plus what was already on disk
							int startPos = curPos;
							byte b[] = new byte[8192];
							int nRead;
							do{
								 nRead = is.read(b);
								 if(nRead < 0){
									 break;
								 }
								 curPos += nRead;
								 owner.downloadedBytes = curPos;
								 // Example: with startPos 1000 and 4000 remaining, after 1500 more
								 // bytes curPos is 2500 and the percentage is 2500 / 5000 * 100 =
								 // 50.
								 owner.progressPercent = (byte)((int)(((float)curPos / (fileLength + startPos)) * 100F));
								 owner.handler.sendEmptyMessage(1);
								 raFile.write(b, 0, nRead);
							} while(!owner.stopRequested);
							raFile.close();
							is.close();
						}
						if(!owner.stopRequested){
							Logger.log("update_res start unzip apkFile.length() = " + zipFile.length() + " size = " + totalSize);
							// Only an exact match with the remote size is unpacked; a shorter or
							// longer file is reported as an error.
							if (zipFile.length() == totalSize){
								owner.handler.sendEmptyMessage(2);
							}else{
								owner.callback.onError();
							}
						}
						return;
						
					} catch (Exception e) {
						Logger.log(" update_res Exception e:" + e.toString());
						owner.callback.onError();
						return;
					}finally{
						  try {
							  if (null != raFile) raFile.close();
							  if (null != is) is.close();
						  } catch (Exception e) {
						  }
						  if (null != httpConn){
	                            httpConn.disconnect();
	                        }
					}
			   }else{
				   owner.handler.sendEmptyMessage(6);
			   }
	   	}
	  // Reached when no card is mounted, or after the low-space message. The archive is written
	  // whole to app-private storage, which replaces any earlier file of that name.
	  FileOutputStream resOut = null;
	  HttpURLConnection httpConn = null;
	  try {
		resOut = owner.context.openFileOutput(owner.zipFileName, Context.MODE_PRIVATE);
		URL url = new URL(owner.downloadUrl);
		httpConn = (HttpURLConnection)url.openConnection();
		httpConn.setDoInput(true);
		httpConn.setDoOutput(false);
		httpConn.setUseCaches(false);
		httpConn.setRequestProperty("Accept-Encoding", "identity");
		httpConn.setConnectTimeout(10 * 1000);
		httpConn.setReadTimeout(5 * 1000);
		httpConn.connect();
		int fileLength = httpConn.getContentLength();
		if(-1 != fileLength){
			InputStream is = httpConn.getInputStream();
			byte b[] = new byte[1024];
			int downloaded = 0;
			while(true){
				int nRead = is.read(b);
				if(nRead < 0){
					break;
				}
				downloaded += nRead;
				// Progress here counts from zero, with no resume offset.
				owner.progressPercent = (int)(((float)downloaded / fileLength) * 100F); 
				owner.handler.sendEmptyMessage(1);
				resOut.write(b, 0, nRead);
				if(owner.stopRequested){
					break;
				}
			}
			resOut.close();
			is.close();
		}
		if(-1 == fileLength){
			// nothing was read: the length is unknown
			owner.callback.onError();
		}else if(!owner.stopRequested){
			owner.handler.sendEmptyMessage(2);
		}
	} catch (Exception e) {
		owner.callback.onError();
	} finally {
		try {
			if (null != resOut) resOut.close();
		} catch (Exception e) {
		}
		if (null != httpConn) {
			httpConn.disconnect();
		}
	}
   }
}
