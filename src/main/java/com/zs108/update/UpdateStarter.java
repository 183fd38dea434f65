/*
 * Downloads the APK on a background thread, preferring external storage and otherwise writing to
 * the app's private files. It first asks UpdatePaths for a folder; on success it checks free space
 * and, if there is enough, resumes any partial file with an HTTP Range request and returns.
 * Otherwise, after posting the matching error toast, it downloads the whole file with
 * openFileOutput. Progress and completion go to the handler as codes 1 and 2, and case 2 installs
 * from the location chosen by savedToSdCard. Failures call onDownloadFailed directly on this
 * thread.
 */
package com.zs108.update;

import android.content.Context;
import android.os.Environment;

import com.zs108.network.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateStarter implements Runnable {

    final UpdateManager updateManager;
	
	UpdateStarter(UpdateManager manager)
	{
		this.updateManager = manager;
	}

	@Override
	public final void run() 
	{ 
		boolean ret = false;
		int createApkResult=0;
        // A new UpdatePaths is made each run, since createOKApkPath rewrites its relativeDir in
        // place.
        updateManager.pathInfo=new UpdatePaths(updateManager);
        createApkResult=updateManager.pathInfo.createOKApkPath();
		  // The codes are remapped: USB mode is 2 in UpdatePaths but message 4 here, create
		  // failure 20 becomes 5, and unmounted stays 3.
		  switch (createApkResult)
		  {
			  case UpdatePaths.APKPATH_OK:
			      ret=true;
			      break;
			  case UpdatePaths.ERR_CREATE_FILE:
				 ret=false;
				 updateManager.handler.sendEmptyMessage(5);//创建文件失败
				 break;
			  case UpdatePaths.ERR_SD_USB_MODE:
				 ret=false;
				 updateManager.handler.sendEmptyMessage(4);//SD卡处于USB打开模式,不可用
			     break;    
			  case UpdatePaths.ERR_SD_UNMOUNT:
				 ret=false;
				 updateManager.handler.sendEmptyMessage(3);//SD卡处于不可用状态
			     break;      
			  }		
	         if(ret)
	         {
		         updateManager.savedToSdCard = true;	
	         }
			 else
			 {
				 updateManager.savedToSdCard = false;
			 }
				
			 // When storage is ready but space is short, control leaves this block without
			 // returning and reaches the internal-storage download below.
			 if (updateManager.savedToSdCard)
		     {
				  UpdateManager.downloadDir = updateManager.pathInfo.saveDir;
				  //sd卡空间判断
				  {
					   boolean isEnough=true;  
					   isEnough= updateManager.pathInfo.checkSDSize(Environment.getExternalStorageDirectory());
					   if (!isEnough) {
							// 本地可用空间不足，改为下载到应用内部存储
						   updateManager.handler.sendEmptyMessage(6);
					   } else {
						    					 
						   {
							    InputStream is = null;
							    HttpURLConnection conn=null;
							    RandomAccessFile raf = null;
							    try {
							    	int downloaded = 0;
							    	File apkFile= new File(UpdateManager.downloadDir, updateManager.apkFileName);
				                    // A failed lookup returns 0, which skips the size callback and
				                    // the already-complete shortcut below.
				                    int fileSize=updateManager.getRemoteApkSize();
				                    if(fileSize!=0)
				                        updateManager.listener.onUpdateSize(fileSize);	
				                    // Length of any partial file from an earlier attempt, or 0
				                    // when the file does not exist yet.
				                    int downloadFileLen=(int) apkFile.length();//得到文件大小
				                    // 安装包已完整下载时直接安装,不再请求超出文件末尾的区间
				                    if(fileSize!=0 && downloadFileLen==fileSize) {
				                    	updateManager.handler.sendEmptyMessage(2);
				                    	return;
				                    }
					            	URL url = new URL(updateManager.apkUrl);
					            	Logger.log("yyq update sdc apkUrl = " + updateManager.apkUrl);
									conn = (HttpURLConnection) url.openConnection();
									conn.setDoInput(true);
								    conn.setRequestMethod("GET");
								    conn.setUseCaches(false);
								    conn.setRequestProperty("Accept-Encoding", "identity");  
								    // Example: fileSize 1000 with 400 bytes on disk sends
								    // bytes=400-999, so only the remaining 600 bytes are fetched.
								    conn.setRequestProperty("Range", "bytes=" + downloadFileLen +"-" + ( fileSize-1));
									conn.setConnectTimeout(10000); 
									conn.setReadTimeout(5000);
									conn.connect();
									// For a range reply this is the remaining length, not the full
									// size.
									int length = conn.getContentLength(); 
									
								
									
									// An unknown length skips the transfer and leaves the file as
									// it was, so the size check below then decides between install
									// and failure.
									if(-1 != length) {
										
										is=conn.getInputStream();
										// "rwd" writes each chunk's content to storage
										// synchronously, so a download that stops part way leaves
										// a file whose length marks where to resume.
										raf = new RandomAccessFile(apkFile,"rwd");
										raf.seek(downloadFileLen);
										byte[] buf = new byte[8192];
										downloaded= downloadFileLen;
										do {
											 int read = is.read(buf);

											if(read < 0)
												break;

											downloaded+= read;
											updateManager.downloadedBytes = downloaded;
											// Progress counts bytes already on disk: with 400 on
											// disk and a 600-byte reply, 700 downloaded gives 700
											// / 1000 × 100 = 70, and values up to 100 fit the byte
											// cast.
											updateManager.progress = (byte)(((float)downloaded / (length+downloadFileLen)) * 100);
											updateManager.handler.sendEmptyMessage(1);
											raf.write(buf, 0, read);
											// cancelled is checked only after a chunk is written,
											// and once set, neither completion nor failure is
											// reported below.
											if (updateManager.cancelled) 
												break;
										} 
										while(true) ;
										raf.close();
										is.close();
										
									}
	
									if(!updateManager.cancelled) {
										 
										    Logger.log("start install apkFile.length() = " + apkFile.length() + " size = " + fileSize);
								             // The file is accepted only when its length equals
								             // the size looked up before the transfer; any other
								             // length is reported as a failure.
								             if(apkFile.length()==fileSize){
								            	updateManager.handler.sendEmptyMessage(2);
								             }
								             else{
								            	 updateManager.listener.onDownloadFailed();
								             }
									}
							    } catch (Exception e) { 
							    	Logger.log("Exception e :"+e.toString());
							    	updateManager.listener.onDownloadFailed();	
							    }
							    finally {
							    	try {
							    		if(raf!=null) raf.close();
							    		if(is!=null) is.close();
							    	} catch (Exception e) {
							    	}
							    	if(conn!=null){
							    	   conn.disconnect();
							    	}
							    }
						   } 
						   // Returning here keeps the internal-storage download below from also
						   // running after an external-storage attempt.
						   return;

					   }
			       }
			  }
			  {
				  {
					  FileOutputStream fos = null;
					  InputStream is = null;
					  HttpURLConnection conn=null; 
					  try {
						  	int downloaded = 0;
							// MODE_WORLD_READABLE lets the installer launched by message 2 read
							// the file from the private directory, and opening without append
							// truncates it, so this path always starts from byte 0.
							fos = updateManager.context.openFileOutput(updateManager.apkFileName, Context.MODE_WORLD_READABLE);
							URL url = new URL(updateManager.apkUrl);
							Logger.log("yyq update apkUrl = " + updateManager.apkUrl);
							conn = (HttpURLConnection) url.openConnection();
							conn.setDoInput(true);
							conn.setDoOutput(false);
							conn.setUseCaches(false);
							conn.setRequestProperty("Accept-Encoding", "identity");
							conn.setConnectTimeout(10000); 
							conn.setReadTimeout(5000);
							conn.connect();
							int length = conn.getContentLength(); 
							if(-1 != length) {
								is = conn.getInputStream();
								byte[] buf = new byte[2048];
								
								do {
									int read = is.read(buf);
	
									if(read < 0)
										break;
	
									downloaded += read;
									// The whole file is requested here, so progress is downloaded
									// / length, and downloadedBytes is not updated on this path.
									updateManager.progress = (int)(((float)downloaded / length) * 100);
									updateManager.handler.sendEmptyMessage(1);
									fos.write(buf, 0, read);
	
									if (updateManager.cancelled)
										break;
								} 
								while(true);
								fos.close();
								is.close();
							} 
							// An unknown length always counts as a failure, while a cancelled
							// transfer posts nothing.
							if(-1 == length) {
								// 长度未知时什么也没有下载
								updateManager.listener.onDownloadFailed();
							} else if(!updateManager.cancelled) {
								updateManager.handler.sendEmptyMessage(2);
							}
					  }catch (Exception e) { 
						  // Reported on this worker thread, not through the handler.
						  updateManager.listener.onDownloadFailed();
					  } finally {
						  try {
							  if(fos!=null) fos.close();
						  } catch (Exception e) {
						  }
						  if(conn!=null) {
							  conn.disconnect();
						  }
					  }
				  } 
			  }
	}
}
