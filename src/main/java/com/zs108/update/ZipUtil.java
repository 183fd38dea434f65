/*
 * Extracts a zip archive into a target directory entry by entry, creating folders as needed. Each
 * entry path is resolved to its canonical form and must stay inside the target. Any violation or
 * I/O error stops extraction, leaves files already written in place and makes unzip return false.
 */
package com.zs108.update;

import com.zs108.network.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/***********************************************************/
//
//解压缩功能类
//
/***********************************************************/

public final class ZipUtil {

	
	//解压的路径可以是非根路径下的  zipFileString:源文件,outpath:目标路径
	public static boolean unzip(String zipFileString, String outPathString){
		boolean ret = false;
		ZipInputStream inZip = null;
		FileOutputStream out = null;
		try {
			Logger.log("zipFileString = " + zipFileString + "  outPathString = " + outPathString);
			inZip = new ZipInputStream(new FileInputStream(zipFileString));
			ZipEntry zipEntry;
			String szName = "";
			while((zipEntry = inZip.getNextEntry()) != null){
				szName = zipEntry.getName();
				if(zipEntry.isDirectory()){
					//获取部件的文件夹名
					szName = szName.substring(0, szName.length() - 1);
					File folder = resolveEntry(outPathString, szName);
					folder.mkdirs();
				}else{
					Logger.log("outPathString = " + outPathString + "   szName = " + szName);
					File file = resolveEntry(outPathString, szName);
					if(file.exists()){
						file.delete();
					}
					//压缩包中可能没有单独的文件夹项
					file.getParentFile().mkdirs();
					file.createNewFile();
					//获取文件的输出流
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					//读取缓冲
					while((len = inZip.read(buffer)) != -1){
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			inZip.close();
			ret = true;
		} catch (Exception e) {
			Logger.log("UnZipFloder err:" + e.toString());
		} finally {
			try {
				if (out != null) out.close();
				if (inZip != null) inZip.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}

	private static File resolveEntry(String outPathString, String szName) throws IOException {
		// Canonical paths remove ".." segments and resolve links, so the containment test below
		// sees the real location.
		File base = new File(outPathString + "/").getCanonicalFile();
		File target = new File(outPathString + "/" + szName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as /sdcard/res2/x from passing a /sdcard/res
		// prefix test.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// Example: with target /sdcard/res/, entry ../x resolves to /sdcard/x, which lacks the
		// prefix, so an IOException ends extraction.
		if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + szName);
		}
		return target;
	}
}
