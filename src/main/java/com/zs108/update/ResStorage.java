/*
 * Locates the resource directory on external storage and reports on the card: its mount state, its
 * free bytes and the name of the version file.
 */
package com.zs108.update;

import android.os.Environment;
import android.os.StatFs;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;
import com.zs108.sdk.DeviceInfo;

import java.io.File;

public final class ResStorage {
	public static String resPath;
	public static File resDir;
	public static String versionFileName;
	/**
	 * Passes DeviceInfo's state through unchanged unless it is 1. In that case the resource
	 * directory is created if needed.
	 */
	public static int checkState(){
		int state = DeviceInfo.getStorageState();
		Logger.log("state = " + state);
		if(1 == state){
			// 10: resource directory ready, 20: directory could not be created
			resDir = new File(resPath);
			if (!resDir.exists()) {
				if (resDir.mkdirs()) {
					return 10;
				} else {
					return 20;
				}
			}else{
				return 10;
			}
		}
		return state;
	}
	public static File getResDir(){
		return resDir;
	}
	public static long getFreeSpace(){
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are longs, so the product does not wrap: 4096-byte blocks times 1,000,000
        // free blocks give 4,096,000,000 bytes.
        return blockSize * availableBlocks;
	}
	public static boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}	
	static {
		// resPath ends with a separator, so callers append file names to it directly.
		resPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + GameAPIConst.RES_PATH + File.separator;
		versionFileName = "res_ver.ini";
	}
}
