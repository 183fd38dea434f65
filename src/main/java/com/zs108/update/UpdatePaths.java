/*
 * Prepares the external-storage folder for the downloaded APK and checks that it has room.
 * createOKApkPath rewrites relativeDir in place from a path under the storage root to an absolute
 * one, sets saveDir, and returns one of the class constants. These codes are its own, and
 * UpdateStarter maps them to handler messages. A second call on the same instance would prefix the
 * storage path again.
 */
package com.zs108.update;

import android.os.Environment;
import android.os.StatFs;

import com.zs108.Interface.GameAPIConst;

import java.io.File;

/** 
 * 游戏更新包路径信息 
 */  
public  final class UpdatePaths
{ 
	 public  File          saveDir;  		 
	 public  String     	  relativeDir;  
	 public  static final     
			  int            APKPATH_OK=10,ERR_SD_UNMOUNT=3,ERR_SD_USB_MODE=2,ERR_CREATE_FILE=20;
	 final UpdateManager owner;
	 
	 public UpdatePaths(UpdateManager manager)
	 {
		 this.owner = manager;
		 this.relativeDir = (File.separator + GameAPIConst.GAME_SAVEFILE_NAME + File.separator);
	 }
	 
	//该接口不能由外部调用
	private  void setRelativeDir(String dir){
	      this.relativeDir=dir;
	 }
	 /**
	  *  检查SD卡状态并创建更新目录
	  *   
	  * */
    public  int createOKApkPath(){
    	 // Starts at the unmounted code so any state other than mounted or shared ends up with it.
    	 int ret=ERR_SD_UNMOUNT;
    	 int sdState= checkSDState();
    	 if(sdState==1){
     	     setRelativeDir(Environment.getExternalStorageDirectory().getAbsolutePath() + this.relativeDir);
         	 this.saveDir= new File(this.relativeDir);
         	 ret=APKPATH_OK;
     		 // An existing directory is reused; only a failed mkdirs turns the result into
     		 // ERR_CREATE_FILE.
     		 if(!this.saveDir.exists()){//确保包含目录存在
     			 if(!this.saveDir.mkdirs()){
     				 ret=ERR_CREATE_FILE;
     			 }
     	     }
    	 }else{
    		 if(sdState== 0){
    			 ret=ERR_SD_UNMOUNT;
    		 } else if(sdState== 2) {
    	        ret=ERR_SD_USB_MODE;
    		 }
    	 }
    	 return ret;  
    	 }  
     
   /**
     * 判断sd卡状态
     * @return int 返回状态码
     */
    private int checkSDState() {
      //0代表SD没装载，1代表SD 可以用,2 代表sd卡正处于usb连接状态
      int state=0;
      String sdState = Environment.getExternalStorageState();
      if ( sdState.equals(Environment.MEDIA_MOUNTED)) {
    	  state=1;//sd正常挂载
      }else if(sdState.equals(Environment.MEDIA_SHARED)){//sd卡被打开并连接到usb模式
    	  state=2;
      } else {
    	  state=0;
      }  
      return state;
    }

    /**
     * 检查SD空间大小，确保有足够的空间存储游戏安装包
     */
    public   final boolean checkSDSize(File inPathFile){
    	    String  sdPath = inPathFile.getPath();
    	    StatFs  stat = new StatFs(sdPath);
     	    long    blockSize = stat.getBlockSize();//存储区块
    
    		long    availableBlocks = stat.getAvailableBlocks();//可用区块
    		// Multiplied as longs so large cards do not overflow: 4096-byte blocks times 1,000,000
    		// free blocks gives 4,096,000,000 bytes.
    		long    availableSize = blockSize * availableBlocks;
    		// Another network request, where a failed lookup gives 0 and a missing length gives
    		// -1, and both pass the comparison.
    		int     apkSize=owner.getRemoteApkSize();//取得安装包的大小
		    return availableSize >= apkSize;
    }
    
}
