/*
 * init stores the activity in a static field shared by all instances; the native method is static,
 * so calls need no instance.
 */
package com.zs108.Interface;

import android.app.Activity;

/**
 * Java 调用底层C++游戏（libgame）的接口
 */
public class GameAPIFromCPP {
	private static Activity m_Activity = null;

	public void init(Activity activity) {
		m_Activity = activity;
	}

	/**
	 * 把处理结果回调给底层游戏
	 * 
	 * @param des 附带的文本，可为 null
	 */
	public static native void ProcCallBackImpCpp(int proc, int result, int uid, String des, int ext);
}
