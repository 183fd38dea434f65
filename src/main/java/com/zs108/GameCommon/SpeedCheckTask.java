/*
 * Timer task that measures wall-clock seconds between its own runs to spot a speed tool. The first
 * tick after a start or resume only records a base time. A gap over 40 seconds, with
 * GAME_Mode_Limit_Plug set, is a flagged tick, and it counts only when the top activity's class
 * name contains "GameCommon". Once the count is over five, each further flagged tick sends message
 * 4 to the activity's handler, which offers only to close the game.
 */
package com.zs108.GameCommon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.zs108.Interface.GameAPIConst;

import java.util.List;
import java.util.TimerTask;

final class SpeedCheckTask extends TimerTask
{
		SpeedCheckTask(GameCommon activity ) {
			this.activity = activity;
		}
		final  GameCommon  activity;

		@Override
		public void run() {
	        // Whole seconds, to compare against the 40-second limit.
	        long time = System.currentTimeMillis() / 1000;
	        Log.d("zhoulei","定时器"+time+"可用内存  :"+GameCommon.getAvailableMemory(activity));
	        // Zero is set by onResume, so the time spent stopped is never measured.
	        if (activity.lastCheckTime==0)
	        {
	           activity.lastCheckTime=time;
	        }else {

	            Log.d("zhoulei","两次相差时间"+(time-activity.lastCheckTime));
	           // Ticks much further apart than the 10 s period point to a speed tool.
	           if ((time-activity.lastCheckTime>40)&& GameAPIConst.GAME_Mode_Limit_Plug)
	           {
	               Log.d("zhoulei","作弊使用  警告 定时器"+time);
	               // For example, ticks at 100 and 145 give 45, a flagged tick; ticks at 100 and
	               // 110 give 10, which is not flagged.
	               ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	               // Takes only the top task; its top activity decides whether the game is in
	               // front.
	               List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
	               ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
	               ComponentName cn = runningTaskInfo.topActivity;
	               Log.d("zhoulei","最上层的activity是 "+cn.getClassName());

	               boolean mainActivityTop = false;
	               if (cn.getClassName().contains("GameCommon"))
	               {
	                   mainActivityTop =true;
	                   Log.d("zhoulei","哈哈找到了！！");
	               }
	               if (mainActivityTop)
	               {
	                   activity.speedHackWarnings++;
	               }else {
	                   Log.d("zhoulei","游戏层不在最上层 不弹出关闭框");
	               }
	               // Checked on every flagged tick, even when the game is not on top, so after the
	               // sixth counted tick any later flagged tick sends message 4.
	               if(activity.speedHackWarnings>5)
	               {
	                   activity.handler.sendEmptyMessage(4);
	               }
	           }
	       }
	        // The base moves every tick, so each gap covers only the latest interval.
	        activity.lastCheckTime=time;
	    }
	}
