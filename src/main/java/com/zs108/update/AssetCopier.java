/*
 * Copies a tree of APK assets into a directory on the device, one file at a time. copyAssets lists
 * one asset folder, writes its files into the target directory and calls itself for each subfolder
 * with the matching asset and output paths. An error on one entry is logged and the loop goes on
 * to the next.
 */
package com.zs108.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zs108.network.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*****************************************************/
//
//游戏内部资源复制文件的类,APK内部的资源解压到手机内部
//
/*****************************************************/

public final class AssetCopier
{
  /**
   * Supplies both the resource manager used for listing and the asset manager used for opening.
   */
  Context context;
  public AssetCopier(Context context){
        this.context = context;
  }
  /**
   * sPath is relative to the asset root, with an empty string meaning the root. sdDir should end
   * in a separator, because subfolder paths are built by appending the name and a slash to it.
   */
  public final void copyAssets(String sPath, String sdDir)
  {
    Logger.log("sdDir = " + sdDir);

    String[] files = null;
    try
    {
      Resources r = this.context.getResources();
      AssetManager assetMgr = r.getAssets();
      files = assetMgr.list(sPath);
      Logger.log("files.length = " + files.length);
    }
    catch (Exception e) {
      Logger.log("e.tostring = " + e.toString());
    }

    File dir = new File(sdDir);
    if ((dir.exists()) || (dir.mkdirs())) {
      for (int i = 0; i < files.length; i++) {
        InputStream in = null;
        OutputStream out = null;
        try
        {
          String fName = files[i];
          // A dot is the only test for a file. Names without one, such as "img", are treated as
          // folders and copied recursively.
          if (fName.contains("."))
          {
            File outFile = new File(dir, fName);
            // An older copy is deleted first so that the new bytes fully replace it.
            if (outFile.exists()) {
              outFile.delete();
            }
            if (0 != sPath.length())
              in = this.context.getAssets().open(sPath + "/" + fName);
            else {
              in = this.context.getAssets().open(fName);
            }
            out = new FileOutputStream(outFile);

            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
            }

            in.close();
            out.close();
            } else {
              if (0 == sPath.length()) {
                // Example: sPath "", sdDir "/data/res/" and folder "img" recurse with "img" and
                // "/data/res/img/". A nested "icons" then gets "img/icons" and
                // "/data/res/img/icons/".
                copyAssets(fName, sdDir + fName + "/");
              } else {
                copyAssets(sPath + "/" + fName, sdDir + fName + "/");
              }
            }
        }
        catch (FileNotFoundException e)
        {
          Logger.log("CopyAsserts  err1:" + e.toString());
        }
        catch (IOException e)
        {
          Logger.log("CopyAsserts  err2:" + e.toString());
        }
        finally
        {
          try
          {
            if (in != null) in.close();
            if (out != null) out.close();
          }
          catch (IOException e)
          {
          }
        }
      }
    } else {
      Logger.log("can't create dir");
    }
  }
}
