/*
 * Shows a startup progress screen. onCreate first makes a BigGame folder under external storage
 * and points Logger.logFolder at it. It then binds the progress bar and starts ProgressThread,
 * whose ticks ProgressHandler turns into 5-point steps on the shared progress field. Any touch on
 * the screen asks ActivityLauncher to open quick login.
 */
package com.zs108.GameDmx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameDmx.launch.ActivityLauncher;
import com.zs108.network.Logger;

import java.io.File;

public class BiggameActivity extends Activity {

	Handler  handler;
	ProgressBar progressBar;
	private static BiggameActivity instance=null;
	
	private String savePath = null;
	private String folderName = "BigGame";

	int progress=0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			File SDFile = Environment.getExternalStorageDirectory();
			Log.v("biggame", "SDFile.getAbsolutePath():"+SDFile.getAbsolutePath());
			savePath = SDFile.getAbsolutePath()+File.separator;
			// Logger.logFolder is set before the folder is checked or created, so it points there
			// even if mkdirs fails.
			Logger.logFolder = savePath + folderName + File.separator;
			savePath = savePath + folderName + File.separator;
			File HomePath = new File(savePath);
			if(!HomePath.exists())
			{
				if(HomePath.mkdirs())
				{
					Log.v("loc","In Make_path 创建目录成功    目录:"+savePath);
				}
			}

		}
		catch(Exception err)
		{
			Log.v("loc","In Service Make_Path err:"+err.toString());
		}
		setContentView(R.layout.main);  //视图是先出来的，计时器之后才运行.
		instance=this;
		progressBar=(ProgressBar)findViewById(R.id.progress_update);
		progressBar.setProgress(0);
		// The handler has to exist before the thread starts, because the thread's first step sends
		// through activity.handler.
		handler = new ProgressHandler(this);
		new ProgressThread(this).start();		
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// This runs for each touch event the activity receives, so the down and up events of one
		// tap each request the launch.
		ActivityLauncher.getInstance().launchQuickLogin(BiggameActivity.this);
		return super.onTouchEvent(event);
	}

}
