/*
 * The main game activity, which hosts the native game view and wires up the bridge objects,
 * sharing and, when SDKTYPE is 1, the pay SDK. It creates the game folder on external storage and
 * points Logger at it. A Timer runs SpeedCheckTask every ten seconds while the game is shown, and
 * GameHandler performs UI work that other threads request through messages. The timer is started
 * in onCreate, stopped in onStop and restarted in onResume. exitGame and onDestroy both end the
 * process.
 */
package com.zs108.GameCommon;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.Interface.GameAPIFromCPP;
import com.zs108.network.Logger;
import com.zs108.network.ShareConfig;
import com.zs108.sdk.ActionRecorder;
import com.paysdk.PayManager;
import app.share.ShareHelper;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameCommon extends Cocos2dxActivity {
     /**
      * Static bridge objects, replaced on each onCreate.
      */
     public static GameAPIForCPP apiForCpp;
     public static GameAPIFromCPP apiFromCpp;
     private String  externalPath = null;
     private String gameFolderName = "BigGame";
     /**
      * Set in onCreate and used by GameHandler as the dialog context.
      */
     static GameCommon instance=null;
     Handler handler;

     PopupWindow loginPopup;
     View loginView=null;
     /**
      * Returns available system memory in kilobytes (bytes divided by 1024).
      */
     public static long getAvailableMemory(Context context) {
             ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
             ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
             am.getMemoryInfo(memoryInfo);
             return (memoryInfo.availMem / 1024);
     }
     public static GameCommon getInstance()
     {
         return  instance;
     }

     /**
      * Written by showToast and read by GameHandler when it handles message 3.
      */
     String toastMessage="";
     /**
      * handler is set only at the end of onCreate, so this and showExitDialog need onCreate to
      * have finished.
      */
     public void showToast(String message)
     {
    	    toastMessage=message;
            handler.sendEmptyMessage(3);
     }
     public void showExitDialog() {
         // With SDKTYPE 1 the exit flow goes to the pay SDK; otherwise GameHandler shows its own
         // exit dialog.
         if ( GameAPIConst.SDKTYPE==1 ) {
             PayManager.getInstance().pay(0);
         } else {
             handler.sendEmptyMessage(2);
         }
     }
    
    /**
     * Queues the quit action, blocks the caller for one second, then finishes the activity and
     * ends the process.
     */
    public  void  exitGame()
    {
        setResult(RESULT_OK);
        ActionRecorder.getInstance().enqueue("quit");
        try{
            Thread.sleep(1000);
        }catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        finish();
        System.exit(0);
    }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiForCpp = new GameAPIForCPP();
        apiForCpp.init(this);
        apiFromCpp = new GameAPIFromCPP();
        apiFromCpp.init(this);
        ShareHelper.initShareSdk(this);

        try{
               final  File SDFile = Environment.getExternalStorageDirectory();
               Log.v("biggame","SDFile.getAbsolutePath():"+SDFile.getAbsolutePath());

               // Logger.logFolder and externalPath both end up as the external storage root plus
               // the game folder, ending in a separator.
               externalPath = SDFile.getAbsolutePath()  + File.separator;
               Logger.logFolder =   externalPath + gameFolderName + File.separator ;

               externalPath = externalPath + gameFolderName + File.separator ;

               File gameFolder=new File(externalPath) ;
               // The folder is made only when missing; a failed mkdirs is silent.
               if(!gameFolder.exists())
                       if(gameFolder.mkdirs())  Log.v("loc","In Make_path 创建目录成功    目录:"+externalPath);
        } catch (Exception e) {
                Log.v("loc","In Service Make_Path err:"+ e.toString());
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance=this;
        if(  GameAPIConst.SDKTYPE==1 )
            PayManager.getInstance().init(this);

        // With no ShareConfig items the activity finishes, yet the rest of onCreate still runs.
        if (ShareConfig.items.size()==0)
        {
            finish();
        }
    // The first check runs at once on the timer thread, then every ten seconds.
    speedCheckTask=new SpeedCheckTask(this);
    timer.schedule(speedCheckTask, 0, 10*1000);
    handler=new GameHandler(this);
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB 5-6-5 colour, no alpha, 16-bit depth and 8-bit stencil buffers.
        glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
        return glSurfaceView;
    }
    @Override
    protected void onDestroy(){

    	Log.d("shopping","GameCommon ondestroy");
        if (GameAPIConst.SDKTYPE==1) {
            PayManager.getInstance().release();
        }
    timer.cancel();
        super.onDestroy();
      // Ends the process after the normal destroy work.
      System.exit(0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back shows the exit confirmation; other keys return false and are left unhandled here.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认退出游戏？")
                    .setNegativeButton("取消",new ExitCancelListener(this))
                    .setPositiveButton("确认",new QuitActivityListener(this))
                    .show();
            handled=true;

        }
        return  handled;
    }
    
    static {
        // Loads the native game library when the class loads, before any instance exists.
        System.loadLibrary("game");
    }
    /**
     * One timer per activity; onDestroy cancels it, after which nothing can be scheduled on it.
     */
    private final Timer timer=new Timer();
    private TimerTask speedCheckTask=null;
    /**
     * Time of the last tick in seconds; 0 makes the next tick only set the base.
     */
    long lastCheckTime=0;
    /**
     * Counts flagged ticks while the game activity is on top; it is never reset here.
     */
    int speedHackWarnings=0;
    /**
     * Cleared in onStop when no foreground process carries this package name, and set back in
     * onResume.
     */
    private boolean isAppForeground=true;
    @Override
    protected void onResume() {
        Log.d("zhoulei", "onResume");
        super.onResume();
        // Ticks start again from a fresh time, so the pause is not taken for a speed tool.
        if (speedCheckTask==null)
        {
            lastCheckTime=0;
            speedCheckTask=new SpeedCheckTask(this);
            timer.schedule(speedCheckTask, 0, 10*1000);
        }

        if (!isAppForeground)
        {
            Log.d("zhoulei","isAppForeground = false");

            isAppForeground=true;

        }
    }

    @Override
    protected void onStop()
    {
        Log.d("zhoulei","onStop");
        super.onStop();
        // No ticks while the game is not shown (locked or in the background); onResume restarts them.
        speedCheckTask.cancel();
        speedCheckTask=null;

        // Scans running processes for one whose name equals the package name at foreground
        // importance.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);

        String packageName =this.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        boolean isAppOnForeground=false;
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName) && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) )
                    {
                            isAppOnForeground=true;
                            break;
                    }

            }
        }

        if (!isAppOnForeground)
        {
                Log.d("zhoulei","isAppOnForeground = false");

                this.isAppForeground=false;

        }

    }
}
